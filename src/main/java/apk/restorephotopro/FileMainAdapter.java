/*
 * Supplies rows for a list of top-level locations. Each row shows a name from items and an icon
 * picked by comparing that name with the SD card, storage and root labels in AppStrings; any other
 * name gets a generic icon. Views are reused through a MainViewHolder kept on the row's tag.
 */
package apk.restorephotopro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public final class FileMainAdapter extends BaseAdapter {

    private Context context;
    public ArrayList<String> items;

    public FileMainAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    final class MainViewHolder {
        TextView nameView;
        ImageView iconView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        MainViewHolder holder;

        if (convertView == null) {
            // A row is inflated and its views looked up only when none is passed in for reuse.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.listitem_fb_main, parent, false);

            holder = new MainViewHolder();
            holder.nameView = (TextView) row.findViewById(R.id.textview_listitem_fb_name);
            holder.iconView = (ImageView) row.findViewById(R.id.imageview_listitem_fb_dir);
            row.setTag(holder);
        } else {
            holder = (MainViewHolder) row.getTag();
        }
        try {
            String fname = this.items.get(position);
            // This File is used only for the log line; the icon depends on the name alone.
            File file = new File(AppController.getInstance().currentPath + "/" + fname);
            AppController.getInstance().log("Adapter_FB_Main", file.getName() + " dir?: " + file.isDirectory() + " full dir: " + AppController.getInstance().currentPath + fname);

            holder.nameView.setText(fname);
            if (fname.equals(AppStrings.getInstance().sdCardLabel)) {
                holder.iconView.setBackgroundResource(R.drawable.fb_sd);
            } else if (fname.equals(AppStrings.getInstance().storageLabel)) {
                holder.iconView.setBackgroundResource(R.drawable.fb_storage);
            } else if (fname.equals(AppStrings.getInstance().rootLabel)) {
                holder.iconView.setBackgroundResource(R.drawable.fb_root);
            } else {
                holder.iconView.setBackgroundResource(R.drawable.fb_view);
            }
        } catch (Exception e) {
            // Errors while filling the row are logged, and the row is still returned.
            AppController.getInstance().log("Adapter_FB_Main", "getView() returned: " + e);
        }
        return row;
    }
}
