/*
 * Draws no map: it paints a flat background with each marker's icon placed by Projection, or a
 * 40-pixel disc when the icon has no drawable. The Google Play services view shows map tiles and
 * pans as the finger moves. Here a drag moves the camera only on release, by the finger's whole
 * offset. A touch that moves 10 pixels or less picks the last-added marker whose box holds the
 * starting point.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' map view: a plain background with the markers' icons at their
 * positions, the my-location button (id 1) and the zoom controls (id 2). A drag pans the camera; a
 * tap on a marker clicks it.
 */
public class MapView extends RelativeLayout {
    final GoogleMap map = new GoogleMap(this);
    final Button myLocationButton;
    final LinearLayout zoomControls;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xe8, 0xe4, 0xd8));

        myLocationButton = new Button(context);
        myLocationButton.setId(1);
        myLocationButton.setText("\u25ce");
        myLocationButton.setOnClickListener(v -> map.clickMyLocation(lastFix()));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(ALIGN_PARENT_TOP);
        addView(myLocationButton, lp);

        zoomControls = new LinearLayout(context);
        zoomControls.setId(2);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton(context, "+", 1));
        zoomControls.addView(zoomButton(context, "\u2212", -1));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(zoomControls, lp);
    }

    private Button zoomButton(Context context, String text, final int step) {
        Button b = new Button(context);
        b.setText(text);
        b.setOnClickListener(v -> {
            CameraPosition cam = map.getCameraPosition();
            map.move(new CameraPosition(cam.target, cam.zoom + step),
                    GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION);
        });
        return b;
    }

    private Location lastFix() {
        try {
            Task<Location> task =
                    LocationServices.getFusedLocationProviderClient(getContext()).getLastLocation();
            return task.isSuccessful() ? task.getResult() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    int getMapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int getMapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen box of a marker's icon: left, top, right, bottom, with its foot at the position. */
    private float[] iconBox(Marker marker, Drawable d, Projection projection) {
        double[] p = projection.toScreen(marker.position);
        float w = 40, h = 40;
        if (d != null) {
            w = d.getIntrinsicWidth();
            h = d.getIntrinsicHeight();
        }
        return new float[] { (float) p[0] - w / 2, (float) p[1] - h, (float) p[0] + w / 2, (float) p[1] };
    }

    private Drawable drawable(BitmapDescriptor icon) {
        return icon.drawableId == 0 ? null : getResources().getDrawable(icon.drawableId, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            Drawable d = drawable(marker.icon);
            float[] box = iconBox(marker, d, projection);
            if (d != null) {
                d.setBounds((int) box[0], (int) box[1], (int) box[2], (int) box[3]);
                d.draw(canvas);
            } else {
                paint.setColor(marker.icon.color);
                float cx = (box[0] + box[2]) / 2, cy = (box[1] + box[3]) / 2;
                canvas.drawCircle(cx, cy, (box[2] - box[0]) / 2, paint);
                if (marker.icon.text != null) {
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(18);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(marker.icon.text, cx, cy + 6, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX, dy = event.getY() - downY;
            Projection projection = map.getProjection();
            if (Math.abs(dx) + Math.abs(dy) > 10) {
                CameraPosition cam = map.getCameraPosition();
                map.move(new CameraPosition(projection.fromScreen(getMapWidth() / 2.0 - dx,
                        getMapHeight() / 2.0 - dy), cam.zoom),
                        GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
            } else {
                for (int i = map.markers.size() - 1; i >= 0; i--) {
                    Marker marker = map.markers.get(i);
                    float[] box = iconBox(marker, drawable(marker.icon), projection);
                    if (downX >= box[0] && downX <= box[2] && downY >= box[1] && downY <= box[3]) {
                        map.clickMarker(marker);
                        break;
                    }
                }
            }
        }
        return true;
    }
}
