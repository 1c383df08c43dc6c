/*
 * Stand-in for MagicIndicator's IMeasurablePagerTitleView (the library is not served on Maven
 * Central): a title that reports where its content (e.g. the text) sits inside the navigator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
