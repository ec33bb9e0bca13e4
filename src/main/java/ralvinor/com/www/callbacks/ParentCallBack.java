/*
 * Single-method callback interface whose implementers define what refresh() does.
 */
package ralvinor.com.www.callbacks;

public interface ParentCallBack {
   public void refresh();
}
