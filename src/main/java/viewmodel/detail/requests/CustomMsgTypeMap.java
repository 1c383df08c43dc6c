/*
 * Maps each EmCustomMsgType constant by ordinal to a switch case number so code can branch on
 * ints: enter, normal, follow and broadcast map to 1 to 4, and all other constants stay 0.
 */
package viewmodel.detail.requests;

import com.valtemex.melody.im.em.EmCustomMsgType;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 1, 15})
public final class CustomMsgTypeMap {
    public static final int[] $SwitchMap$com$yeqx$melody$im$em$EmCustomMsgType = new int[EmCustomMsgType.values().length];

    static {
        $SwitchMap$com$yeqx$melody$im$em$EmCustomMsgType[EmCustomMsgType.CHATROOM_ENTER.ordinal()] = 1;
        $SwitchMap$com$yeqx$melody$im$em$EmCustomMsgType[EmCustomMsgType.CHATROOM_NORMAL.ordinal()] = 2;
        $SwitchMap$com$yeqx$melody$im$em$EmCustomMsgType[EmCustomMsgType.CHATROOM_FOLLOW.ordinal()] = 3;
        $SwitchMap$com$yeqx$melody$im$em$EmCustomMsgType[EmCustomMsgType.CHATROOM_BROADCAST.ordinal()] = 4;
    }
}
