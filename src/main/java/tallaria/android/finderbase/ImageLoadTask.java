/*
 * Downloads an image from a URL on a background thread and sets it on the ImageView given to the
 * constructor. doInBackground treats the first parameter as the URL string and decodes the stream
 * into a Bitmap. onPostExecute then runs on the UI thread and hands that Bitmap to the view.
 */
package tallaria.android.finderbase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * A class to handle downloading and showing an image in the background.
 */

public class ImageLoadTask extends AsyncTask {

    ImageView imageView;

    public ImageLoadTask(ImageView image) {
        imageView = image;
    }

    protected Bitmap downloadBitmap(String... reqUrl) {
        Bitmap myBitmap = null;
        String url = reqUrl[0];
        try {
            InputStream input = new URL(url).openStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception ex) { }
        // Any exception while opening or decoding the stream leaves this null, and onPostExecute
        // then passes null to the view.
        return myBitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadBitmap((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        showBitmap((Bitmap) bitmap);
    }
}
