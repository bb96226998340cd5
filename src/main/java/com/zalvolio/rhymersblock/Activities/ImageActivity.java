/*
 * Shows one image full screen and closes through the back action. A URI from the "image" extra is
 * loaded with Picasso into a zoomable view. Without that extra, a Drawable cached in ObjectCache
 * under ImageActivity.class and "drawable" is shown instead.
 */
package com.zalvolio.rhymersblock.Activities;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jsibbold.zoomage.ZoomageView;
import com.loopeer.shadow.ShadowView;
import com.zalvolio.rhymersblock.R;
import com.squareup.picasso.Picasso;

import app.listeners.PasscodeGuardActivity;

import app.billing.ObjectCache;
import app.billing.ViewStyler;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageActivity extends PasscodeGuardActivity {

	public Uri imageUri;
	public com.loopeer.shadow.ShadowView closeButton;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		closeButton = (ShadowView) findViewById(R.id.exitFullImage);


		String uri = getIntent().getStringExtra("image");
		ZoomageView photo = (ZoomageView) findViewById(R.id.imageView);
		GifImageView gifImageView = findViewById(R.id.gifImageView);
		// The URI extra takes precedence over the cache, and the cache is never consulted when it
		// is present.
		if (uri != null) {
			imageUri = Uri.parse(getIntent().getStringExtra("image"));
			Picasso.get().load(imageUri).into(photo);
		} else {
			Drawable bitmap = (Drawable) ObjectCache.getCached(ImageActivity.class, "drawable");
			// If neither the extra nor a cached Drawable exists, the screen opens with no image.
			if (bitmap != null) {
				// Drawables of type GifDrawable go to the GifImageView, which is made visible; all
				// others go to the zoomable view.
				if(bitmap instanceof GifDrawable) {
					gifImageView.setVisibility(View.VISIBLE);
					gifImageView.setImageDrawable(bitmap);
				} else {
					photo.setImageDrawable(bitmap);
				}
			}
		}

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The close button behaves exactly like the system back action.
				onBackPressed();
			}
		});
	}

	public void onResume() {
		super.onResume();

		ViewStyler.getInstance().styleStatusBar(this);
	}
}
