/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.beans;

import java.util.ArrayList;

/** Key states sent to the cloud PC through HmcpVideoView.sendCustomKeycode. */
public class HMInputOpData {
    public ArrayList<HMOneInputOPData> opListArray = new ArrayList<>();

    public static class HMOneInputOPData {
        public HMOneInputOPData_InputOP inputOp;
        public HMOneInputOPData_InputState inputState;
    }

    public enum HMOneInputOPData_InputState {
        HMOneInputOPData_InputState_OpStateDown,
        HMOneInputOPData_InputState_OpStateUp
    }

    /** The keys of a PC keyboard. */
    public enum HMOneInputOPData_InputOP {
        HMOneInputOPData_InputOP_OpKeyVkDelete,
        HMOneInputOPData_InputOP_OpKeyVkLwin,
        HMOneInputOPData_InputOP_OpKeyKey0,
        HMOneInputOPData_InputOP_OpKeyKey1,
        HMOneInputOPData_InputOP_OpKeyKey2,
        HMOneInputOPData_InputOP_OpKeyKey3,
        HMOneInputOPData_InputOP_OpKeyKey4,
        HMOneInputOPData_InputOP_OpKeyKey5,
        HMOneInputOPData_InputOP_OpKeyKey6,
        HMOneInputOPData_InputOP_OpKeyKey7,
        HMOneInputOPData_InputOP_OpKeyKey8,
        HMOneInputOPData_InputOP_OpKeyKey9,
        HMOneInputOPData_InputOP_OpKeyVkNumpad0,
        HMOneInputOPData_InputOP_OpKeyVkNumpad1,
        HMOneInputOPData_InputOP_OpKeyVkNumpad2,
        HMOneInputOPData_InputOP_OpKeyVkNumpad3,
        HMOneInputOPData_InputOP_OpKeyVkNumpad4,
        HMOneInputOPData_InputOP_OpKeyVkNumpad5,
        HMOneInputOPData_InputOP_OpKeyVkNumpad6,
        HMOneInputOPData_InputOP_OpKeyVkNumpad7,
        HMOneInputOPData_InputOP_OpKeyVkNumpad8,
        HMOneInputOPData_InputOP_OpKeyVkNumpad9,
        HMOneInputOPData_InputOP_OpKeyVkDivide,
        HMOneInputOPData_InputOP_OpKeyVkMultiply,
        HMOneInputOPData_InputOP_OpKeyVkSubtract,
        HMOneInputOPData_InputOP_OpKeyVkAdd,
        HMOneInputOPData_InputOP_OpKeyVkReturn,
        HMOneInputOPData_InputOP_OpKeyKeyA,
        HMOneInputOPData_InputOP_OpKeyKeyB,
        HMOneInputOPData_InputOP_OpKeyKeyC,
        HMOneInputOPData_InputOP_OpKeyKeyD,
        HMOneInputOPData_InputOP_OpKeyKeyE,
        HMOneInputOPData_InputOP_OpKeyKeyF,
        HMOneInputOPData_InputOP_OpKeyKeyG,
        HMOneInputOPData_InputOP_OpKeyKeyH,
        HMOneInputOPData_InputOP_OpKeyKeyI,
        HMOneInputOPData_InputOP_OpKeyKeyJ,
        HMOneInputOPData_InputOP_OpKeyKeyK,
        HMOneInputOPData_InputOP_OpKeyKeyL,
        HMOneInputOPData_InputOP_OpKeyKeyM,
        HMOneInputOPData_InputOP_OpKeyKeyN,
        HMOneInputOPData_InputOP_OpKeyKeyO,
        HMOneInputOPData_InputOP_OpKeyKeyP,
        HMOneInputOPData_InputOP_OpKeyKeyQ,
        HMOneInputOPData_InputOP_OpKeyKeyR,
        HMOneInputOPData_InputOP_OpKeyKeyS,
        HMOneInputOPData_InputOP_OpKeyKeyT,
        HMOneInputOPData_InputOP_OpKeyKeyU,
        HMOneInputOPData_InputOP_OpKeyKeyV,
        HMOneInputOPData_InputOP_OpKeyKeyW,
        HMOneInputOPData_InputOP_OpKeyKeyX,
        HMOneInputOPData_InputOP_OpKeyKeyY,
        HMOneInputOPData_InputOP_OpKeyKeyZ,
        HMOneInputOPData_InputOP_OpKeyVkBack,
        HMOneInputOPData_InputOP_OpKeyVkSpace,
        HMOneInputOPData_InputOP_OpKeyVkTab,
        HMOneInputOPData_InputOP_OpKeyVkLshift,
        HMOneInputOPData_InputOP_OpKeyVkRshift,
        HMOneInputOPData_InputOP_OpKeyVkDown,
        HMOneInputOPData_InputOP_OpKeyVkLeft,
        HMOneInputOPData_InputOP_OpKeyVkRight,
        HMOneInputOPData_InputOP_OpKeyVkUp,
        HMOneInputOPData_InputOP_OpKeyVkOemComma,
        HMOneInputOPData_InputOP_OpKeyVkOemPeriod,
        HMOneInputOPData_InputOP_OpKeyVkOemMinus,
        HMOneInputOPData_InputOP_OpKeyVkOemPlus,
        HMOneInputOPData_InputOP_OpKeyVkOem4,
        HMOneInputOPData_InputOP_OpKeyVkOem6,
        HMOneInputOPData_InputOP_OpKeyVkOem2,
        HMOneInputOPData_InputOP_OpKeyVkOem5,
        HMOneInputOPData_InputOP_OpKeyVkOem1,
        HMOneInputOPData_InputOP_OpKeyVkOem7,
        HMOneInputOPData_InputOP_OpKeyVkOem3,
        HMOneInputOPData_InputOP_OpKeyVkCapital,
        HMOneInputOPData_InputOP_OpKeyVkEscape,
        HMOneInputOPData_InputOP_OpKeyVkLmenu,
        HMOneInputOPData_InputOP_OpKeyVkRmenu,
        HMOneInputOPData_InputOP_OpKeyVkLcontrol,
        HMOneInputOPData_InputOP_OpKeyVkRcontrol,
        HMOneInputOPData_InputOP_OpKeyVkF1,
        HMOneInputOPData_InputOP_OpKeyVkF2,
        HMOneInputOPData_InputOP_OpKeyVkF3,
        HMOneInputOPData_InputOP_OpKeyVkF4,
        HMOneInputOPData_InputOP_OpKeyVkF5,
        HMOneInputOPData_InputOP_OpKeyVkF6,
        HMOneInputOPData_InputOP_OpKeyVkF7,
        HMOneInputOPData_InputOP_OpKeyVkF8,
        HMOneInputOPData_InputOP_OpKeyVkF9,
        HMOneInputOPData_InputOP_OpKeyVkF10,
        HMOneInputOPData_InputOP_OpKeyVkF11,
        HMOneInputOPData_InputOP_OpKeyVkF12
    }
}
