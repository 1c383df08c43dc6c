// Stand-in for Taobao ACCS's AccsException (ACCS is the push connection under Umeng push; it needs its
// native libraries and Alibaba's servers): a rejected ACCS configuration.
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
