/*
 * Stand-in for MagicIndicator's FragmentContainerHelper (the library is not served on Maven Central):
 * only the position helper the indicators use.
 */
package net.lucode.hackware.magicindicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public class FragmentContainerHelper {

    /**
     * The position of the title at index; for an index outside the list, an imagined title of the
     * same size as the nearest end one, placed that many title widths beyond it (so an indicator
     * can slide off the edge).
     */
    public static PositionData getImitativePositionData(List<PositionData> positionDataList, int index) {
        if (index >= 0 && index < positionDataList.size()) {
            return positionDataList.get(index);
        }
        PositionData edge;
        int shift;
        if (index < 0) {
            edge = positionDataList.get(0);
            shift = index * edge.width();
        } else {
            edge = positionDataList.get(positionDataList.size() - 1);
            shift = (index - positionDataList.size() + 1) * edge.width();
        }
        PositionData result = new PositionData();
        result.mLeft = edge.mLeft + shift;
        result.mTop = edge.mTop;
        result.mRight = edge.mRight + shift;
        result.mBottom = edge.mBottom;
        result.mContentLeft = edge.mContentLeft + shift;
        result.mContentTop = edge.mContentTop;
        result.mContentRight = edge.mContentRight + shift;
        result.mContentBottom = edge.mContentBottom;
        return result;
    }
}
