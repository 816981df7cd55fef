/*
 * Backs a file browser list in which each row shows a name from items, an icon chosen by file
 * type, a checkbox, and optionally the size and date. Names are resolved against
 * AppController.currentPath through getFullPath, so rows only match real files while currentPath
 * is the folder the names came from. Clicking a row opens it. Folders are pushed onto pathHistory
 * and shown through FileBrowserFragment.displayDirectory, and other files go to a viewing app
 * chosen by MIME type. Check states are stored per position in a boolean array sized when the
 * adapter is built.
 */
package apk.restorephotopro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public final class FileAdapter extends ArrayAdapter<String> implements View.OnClickListener {
    Context context;

    /**
     * checked is indexed by row position and sized from items at construction, so it does not grow
     * if items changes later. selectedItems starts empty.
     */
    boolean[] checked;
    ArrayList<String> items, selectedItems;

    FileBrowserFragment listener;

    public FileAdapter(Context context, ArrayList<String> items, FileBrowserFragment listener) {
        super(context, R.layout.adapter_fb_listitem, items);
        this.context = context;
        this.items = items;
        this.listener = listener;
        selectedItems = new ArrayList<>();
        checked = new boolean[items.size()];
    }

    final class ViewHolder {
        ImageView icon;
        TextView title, size, date;
        CheckBox checkBox;
    }

    /**
     * Picks the largest power-of-two shrink factor that keeps both halved dimensions at least 30
     * pixels, and returns 1 for images no larger than 30 on either side. For a 200 by 120 image,
     * the halves are 100 and 60. Both pass at 1, so the factor becomes 2. At 2 the values are 50
     * and 30, which pass, so it becomes 4. At 4, 25 fails and the loop stops. The result is 4, and
     * the image decodes at 50 by 30.
     */
    private static int calculateSampleSize(final BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > 30 || width > 30) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // half height and half width at least 30.
            while ((halfHeight / inSampleSize) >= 30 && (halfWidth / inSampleSize) >= 30) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Adds a separator only when currentPath does not already end with one. Both /sdcard/ and
     * /sdcard give /sdcard/a.jpg for a.jpg.
     */
    public static String getFullPath(final String filename) {
        if (AppController.getInstance().currentPath.endsWith(File.separator)) {
            return AppController.getInstance().currentPath + filename;
        } else {
            return AppController.getInstance().currentPath + File.separator + filename;
        }
    }

    /**
     * Works in two passes. The first reads only the image bounds into options; the second decodes
     * the pixels at the reduced size from calculateSampleSize. Returns null on any exception.
     */
    private static Bitmap decodeSampledBitmap(final String pathName) {
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateSampleSize(options);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(pathName, options);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // returns the file object of filename for which adapter in on
    private static File getFile(final String filename) {
        return new File(FileAdapter.getFullPath(filename));
    }

    // this will be invoked when a file name is clicked
    public final void openFile(final File file) {
        // The current path is saved before entering a folder so a later step can return to it.
        // displayDirectory receives the absolute path.
        if (file.isDirectory()) {
            AppController.getInstance().pathHistory.add(AppController.getInstance().currentPath);
            listener.displayDirectory(context, file.getAbsolutePath());
            return;
        }
        AppController.getInstance().log("Adapter_FB", "clicked: " + file.getName());
        final String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            if (type == null)
                type = "*/*";

            intent.setDataAndType(AppController.getFileUri(file), type);
            // Lets the receiving app read the file through its URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (final Exception e) {

            // A zip file that fails to open gets its own message; any other failure to start an
            // activity shows the generic message.
            if (extension.equals("zip")) {
                AppController.getInstance().log("Adapter_FB", "Unable to open zip");
                AppController.getInstance().showToast(AppStrings.getInstance().zipOpenError);
            } else {
                e.printStackTrace();
                AppController.getInstance().log("Adapter_FB", "Unable to open file type ");
                AppController.getInstance().showToast(AppStrings.getInstance().fileOpenError);
            }
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        try {
            View row = convertView;
            ViewHolder holder;

            // A row is inflated, and its views cached in a ViewHolder on the tag, only when no row
            // is passed in for reuse.
            if (convertView == null) {

                final LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(R.layout.adapter_fb_listitem, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) row.findViewById(R.id.imageview_icon);
                holder.title = (TextView) row.findViewById(R.id.textview_title);
                holder.size = (TextView) row.findViewById(R.id.textview_size);
                holder.date = (TextView) row.findViewById(R.id.textview_date);
                holder.checkBox = (CheckBox) row.findViewById(R.id.checkbox_check);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            // listening to click event of whole view
            row.setOnClickListener(this);

            final String title = items.get(position);
            // The listener is replaced on every bind so it writes to this row's position.
            // setChecked then applies the stored state, so a reused row does not keep the previous
            // position's check.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    checked[position] = isChecked;
                }
            });
            holder.checkBox.setChecked(checked[position]);

            File file = null;
            try {
                file = getFile(title);
            } catch (final Exception e) {
                e.printStackTrace();
            }

            // Rows with an empty name get no icon, title or details set.
            if (!title.equals("") && file != null) {
                // set title icon
                if (file.isDirectory()) {
                    holder.icon.setImageResource(R.drawable.icon_folder);
                } else if (AppController.getInstance().isPhotoFile(file)) {
                    try {
                        holder.icon.setImageBitmap(decodeSampledBitmap(file.getAbsolutePath()));
                    } catch (final Exception e) {
                        holder.icon.setImageResource(R.drawable.filetype_png);
                        e.printStackTrace();
                    }
                } else if (AppController.getInstance().isVideoFile(file)) {
                    holder.icon.setImageResource(R.drawable.filetype_mp4);
                } else if (AppController.isZip(file)) {
                    holder.icon.setImageResource(R.drawable.filetype_zip);
                } else if (AppController.getInstance().isDocumentFile(file)) {
                    holder.icon.setImageResource(R.drawable.filetype_doc);
                } else // audio file
                    if (AppController.getInstance().isAudioFile(file)) {
                        holder.icon.setImageResource(R.drawable.filetype_mp3);
                    } else {
                        holder.icon.setImageResource(R.drawable.icon_ques);
                    }

                // set file name
                holder.title.setText(title);

                // When hideFileDetails is set, the size and date views are not written.
                if (!AppController.getInstance().hideFileDetails) {
                    // set file size
                    holder.size.setText(AppStrings.getInstance().sizeLabel + ": " + AppController.getFileSize(file));
                    // set file date
                    holder.date.setText(AppStrings.getInstance().dateLabel + ": " + AppController.getFileDate(file));
                }
            }
            return row;
        } catch (final Exception e) {
            // On any failure, null is returned instead of a row.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onClick(final View v) {
        AppController.getInstance().registerUserClick();
        // The file is rebuilt from the title shown on screen, resolved against currentPath, rather
        // than from items.
        final ViewHolder holder = (ViewHolder) v.getTag();
        final String filename = (String) holder.title.getText();
        final File file = getFile(filename);
        openFile(file);
    }

}
