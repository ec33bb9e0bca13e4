/*
 * Single-method callback interface; each implementer supplies its own refresh() behaviour.
 */
package ralvinor.com.www.dialogs;

public interface DialogCallBack {
    public void refresh();
}
