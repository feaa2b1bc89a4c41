/*
 * Builds a grid of image-and-caption cells from a list of string-keyed maps. Each map gives a
 * drawable name under "ItemImage", a caption under "ItemText" and a flag under "isCheck". getView
 * resolves the drawable by name at run time through loadDrawable and decodes it into a bitmap for
 * the cell.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cst.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GridItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> items;

	public GridItemAdapter(Context context,
			ArrayList<HashMap<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Looks up the drawable by its resource name in the app's own package and then decodes it. An
	 * unknown name makes getIdentifier return 0. Any exception is printed, and the method then
	 * returns null.
	 */
	private Bitmap loadDrawable(Context context, String name) {
		int id = 0;
		Bitmap bitmap = null;
		try {
			String mName = context.getPackageName();
			id = context.getResources().getIdentifier(name, "drawable", mName);
			bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = items.get(position);
		View v = LayoutInflater.from(context).inflate(R.layout.item_gridview,
				null, false);
		// "ItemImage" must be present in the map, because its toString() is the resource name
		// passed to loadDrawable.
		Bitmap bitmap = loadDrawable(context, map.get("ItemImage").toString());
		ImageView imgview = (ImageView) v.findViewById(R.id.ItemImage);
		TextView textview = (TextView) v.findViewById(R.id.ItemText);
		imgview.setImageBitmap(bitmap);
		// The cast needs "ItemText" to hold a String or another CharSequence; any other type
		// throws ClassCastException here.
		textview.setText((CharSequence) map.get("ItemText"));
		if (map.get("isCheck").toString().equalsIgnoreCase("1")) {
			Bitmap check = loadDrawable(context, map.get("ItemImage")
					.toString()
					+ "");
			imgview.setImageBitmap(check);
		}
		return v;
	}
}
