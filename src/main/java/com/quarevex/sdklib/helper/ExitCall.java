/*
 * Result of the exit dialog in GameSdkLogic.onBack: Confirm or Cancle.
 */
package com.quarevex.sdklib.helper;

public interface ExitCall {

    void Confirm();

    void Cancle();
}
