/*
 * Single-method callback interface; implementers decide what refresh() does.
 */
package ralvinor.com.www.callbacks;

public interface HQCallBack {
    public void refresh();
}
