/*
 * Shows the bitmap held in Constant.bmp_save and lets the user save it as a JPEG file or send it
 * to other apps through ACTION_SEND intents. onCreate wires the toolbar and seven LinearLayout
 * buttons. The save button goes through GoSave, which builds a timestamp name and hands the bitmap
 * to saveImg. Each share button first calls getimage, which stores the bitmap in MediaStore and
 * leaves its content URI in bmpUri, then attaches that URI as EXTRA_STREAM. Constant.bmp_save is
 * read at creation and again on every tap, so it must be set before this screen opens, and
 * whatever it holds at tap time is what gets saved or shared.
 */
package bhg.apps.snv.nameart.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import bhg.apps.snv.nameart.Constant;
import bhg.apps.snv.nameart.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveActivity extends AppCompatActivity {

    private Toolbar toolbar;
    ImageView save_img;
    /**
     * Set by getimage just before each share intent is built, so it always refers to the most
     * recent successful MediaStore insert.
     */
    Uri bmpUri;
    /**
     * Holds the timestamp name from the last GoSave call; nothing else reads it.
     */
    String name;
    LinearLayout ll_save_img, ll_whatsapp, ll_facebook, ll_instgram, ll_messanger, ll_hike,ll_more;
    /**
     * Counts save taps for the log only; it is not reset while the activity lives.
     */
    int count_gallery = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar installed on the line above, so the up arrow
        // appears on that toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        /////////  ToolBar Icon Change

        try {
            // On API 21 and up the back arrow is tinted black; SRC_ATOP keeps the arrow's shape
            // and replaces its colour. Any exception is caught and logged, so the default arrow
            // stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable up = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
                up.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(up);
                // The listener set again below, outside the version check, replaces this one, so
                // on every API level navigation ends up calling finish.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Toast.makeText(getApplicationContext(), "SWIPE UP to Share Your Image...", Toast.LENGTH_SHORT).show();
        save_img = findViewById(R.id.save_img);

        save_img.setImageBitmap(Constant.bmp_save);

        /////////// Back Key

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_save_img = findViewById(R.id.ll_save_img);
        ll_whatsapp = findViewById(R.id.ll_whatsapp);
        ll_facebook = findViewById(R.id.ll_facebook);
        ll_instgram = findViewById(R.id.ll_instgram);
        ll_messanger = findViewById(R.id.ll_messanger);
        ll_hike = findViewById(R.id.ll_hike);
        ll_more = findViewById(R.id.ll_more);

        // Each tap writes a file named after the current second. Two taps within one second build
        // the same name, so the second write replaces the first file rather than adding a new one.
        ll_save_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count_gallery++;
                Log.d("SaveActivity", "" + count_gallery);
                GoSave();
            }
        });

        ll_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getimage returns false when the MediaStore insert fails; it has already shown a
                // toast, so the tap just stops here.
                if (!getimage()) return;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // setPackage limits the intent to one app and the chooser wraps it; an
                // ActivityNotFoundException from starting it is caught and reported with a toast.
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                try {
                    startActivity(Intent.createChooser(share, "Share image using"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SaveActivity.this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ll_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!getimage()) return;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // Unlike the ll_whatsapp button, these buttons start the intent directly with no
                // chooser, so a missing target package surfaces as ActivityNotFoundException and
                // hits the catch below.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                // The caption is built from the app_name string resource, so it changes with the
                // app's localized name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Create this are using this app: \n\n " +
                        getResources().getString(R.string.app_name) + ": \n\n");
                shareIntent.setPackage("com.facebook.katana");
                try {
                    startActivity(shareIntent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Please Install Facebook", Toast.LENGTH_LONG).show();
                }
            }
        });

        ll_instgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!getimage()) return;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Create this are using this app: \n\n " +
                        getResources().getString(R.string.app_name) + ": \n\n");
                // Same intent as the ll_facebook button; only the target package and the toast
                // text differ.
                shareIntent.setPackage("com.instagram.android");
                try {
                    startActivity(shareIntent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Please Install Instagram", Toast.LENGTH_LONG).show();
                }
            }
        });

        ll_messanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!getimage()) return;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Create this are using this app: \n\n " +
                        getResources().getString(R.string.app_name) + ": \n\n");
                // Same intent as the ll_facebook button with a different target package and toast.
                shareIntent.setPackage("com.facebook.orca");
                try {
                    startActivity(shareIntent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
                }
            }
        });

        ll_hike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!getimage()) return;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Create this are using this app: \n\n " +
                        getResources().getString(R.string.app_name) + ": \n\n");
                // Same intent as the ll_facebook button with a different target package and toast.
                shareIntent.setPackage("com.bsb.hike");
                try {
                    startActivity(shareIntent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Please Install Hike", Toast.LENGTH_LONG).show();
                }
            }
        });



        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no package set, the chooser lists every app that accepts image/jpeg. This
                // path has no catch for ActivityNotFoundException, unlike the other share buttons.
                if (!getimage()) return;
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                share.putExtra(Intent.EXTRA_TEXT, "Create this are using this app: \n\n " +
                        getResources().getString(R.string.app_name) + ": \n\n");
                share.setType("image/jpeg");
                startActivity(Intent.createChooser(share, "Share image using"));
            }
        });
    }

    /**
     * Returns true only when getActiveNetworkInfo reports a network and that network is connected;
     * a null result means there is no active network and gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Inserts Constant.bmp_save into MediaStore with the title "Title" and keeps the returned
     * content URI in bmpUri for the share intents. When the insert fails it shows a toast and
     * returns false, and the tap shares nothing.
     */
    private boolean getimage() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Constant.bmp_save.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage compresses and stores the bitmap itself and returns its content URI as a
        // string, or null on failure. Every share tap adds a new gallery entry, so sharing twice
        // stores the image twice.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), Constant.bmp_save, "Title",
                null);
        if (path == null) {
            Toast.makeText(this, "Image not Shared", Toast.LENGTH_SHORT).show();
            return false;
        }

        bmpUri = Uri.parse(path);
        return true;
    }

    public void GoSave() {
        // The pattern yields 15 characters: eight date digits, an underscore and six time digits,
        // in the default time zone. Names sort by save time but repeat within one second.
        name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        saveImg(Constant.bmp_save, name);
    }

    @SuppressLint("ShowToast")
    public void saveImg(Bitmap bmp, String filename) {
        // The bitmap is compressed at JPEG quality 100 into memory first, and then written to the
        // file in a single write.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The folder is /sdcard/ plus the app_name string. The result of mkdirs is ignored; if the
        // folder cannot be created, opening the stream throws an IOException, which is reported by
        // the catch toast.
        File file = new File("/sdcard/" + getResources().getString(R.string.app_name) + "/");
        file.mkdirs();
        File f = new File(file, filename + ".jpg");
        try {
            // createNewFile returns false for an existing file and that result is ignored.
            // FileOutputStream then truncates the file, so a repeated name overwrites the earlier
            // image.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            Toast.makeText(this, "Saved Successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Image not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only delegates to the default behaviour, which finishes the activity like the toolbar arrow
     * does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
