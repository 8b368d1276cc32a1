/*
 * Shows locally stored images from file paths, each row with a delete button. getView loads the
 * file at the given position through Universal Image Loader and opens ImageFullScreen when the
 * image is tapped. On a confirmed delete it removes the database row keyed by the matching
 * ImageName entry, then asks the ActionPlan fragment to reload the gallery from the database.
 * Image and ImageName are parallel lists, so the same position must refer to the same picture in
 * both.
 */
package Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mirivia.si.DatabaseHandler;
import com.mirivia.si.ImageFullScreen;
import com.mirivia.si.R;
import com.mirivia.si.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import fragments.ActionPlan;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GalleryAdapter extends ArrayAdapter {
    private static final String TAG = GalleryAdapter.class.getSimpleName();
    private final Activity context;
    private final ActionPlan fragment;
    private ImageLoader imageLoaderMain;
    private DisplayImageOptions options;
    /**
     * The delete path calls the static DatabaseHandler.deleteRow and does not use this field.
     */
    DatabaseHandler db;
    private List<String> Image, ImageName;
    private AnimateFirstDisplayListener animateFirstListener;

    /**
     * The Image list is also handed to ArrayAdapter, which uses it for the item count.
     */
    public GalleryAdapter(Activity context, List<String> Image,List<String> ImageName, ActionPlan fragment) {
        super(context, R.layout.image_list, Image);
        this.context = context;
        this.Image = Image;
        this.ImageName = ImageName;
        this.fragment = fragment;
        db = new DatabaseHandler(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view argument is ignored, so each
        // row gets fresh listeners bound to its own position.
        View rowView = inflater.inflate(R.layout.image_list, null, true);
        final ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView1);

        ImageView deleteImage = (ImageView) rowView.findViewById(R.id.btnDelete);

        // ImageLoader is a process-wide singleton, and it is initialised here on each getView
        // call.
        imageLoaderMain = ImageLoader.getInstance();
        imageLoaderMain.init(ImageLoaderConfiguration.createDefault(context));

        // The launcher icon shows for empty URIs and failed loads. RGB_565 uses 2 bytes per pixel
        // against 4 for ARGB_8888. The disk cache is on, and images fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        try {
            File image = new File(Image.get(position));
            // A missing file shows an alert each time its row is drawn, and its image view stays
            // empty.
            if (image.exists()) {
                try {
                    imageLoaderMain.displayImage(
                            "file://" + image.getAbsolutePath(),
                            imageView, options, animateFirstListener);
                } catch (Exception e) {
                    Utilities.logError(context, TAG, "onImageView", e.getMessage(),
                            context.getString(R.string.something_went_wrong));
                }
            } else {
                Utilities.showMessageAlertDialog(context, "Image Not Found");
            }
        } catch (Exception e) {
            Utilities.logError(context, TAG, "onImageView", e.getMessage(),
                    context.getString(R.string.something_went_wrong));
            e.printStackTrace();
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showPic = new Intent(context, ImageFullScreen.class);
                // The full path is passed under "ImagePath" for the full-screen activity to load.
                showPic.putExtra("ImagePath", Image.get(position));
                context.startActivity(showPic);
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("Delete");
                alertDialog.setMessage("Are you sure want to Delete ?");
                // Not cancelable, so the user has to choose Yes or No.
                alertDialog.setCancelable(false);
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes from TableGalleryImage using the name column and this row's
                        // image name. ShowGalleryDB then rebuilds the list from the database, so
                        // positions stay in step with the stored rows.
                        DatabaseHandler.deleteRow(context, "TableGalleryImage", "TableGalleryImageName", ImageName.get(position));
                        fragment.ShowGalleryDB();
                        dialog.cancel();
                    }
                });
                AlertDialog Alert = alertDialog.create();
                Alert.show();
            }
        });
        return rowView;
    }

    /**
     * Animate image
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static and synchronized because every listener instance shares it. A URI is faded only
         * the first time it finishes loading in the process, and entries are never removed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap is not recorded, so a later successful load of the same URI still
            // fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 0);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
