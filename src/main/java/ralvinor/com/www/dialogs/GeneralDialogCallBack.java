/*
 * Single-method callback interface; implementers supply the action run by onOk().
 */
package ralvinor.com.www.dialogs;

public interface GeneralDialogCallBack {
    public void onOk();
}
