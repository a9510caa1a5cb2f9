// Stand-in for android-wheel's AbstractWheelTextAdapter: inflates the item layout and fills its text view.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * Any index goes to getItemText here, while the library returns null for one outside 0 to
	 * getItemsCount() - 1.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = itemResourceId == 0 ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		View text = itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId);
		if (text instanceof TextView) {
			CharSequence s = getItemText(index);
			((TextView) text).setText(s == null ? "" : s);
		}
		return view;
	}
}
