/*
 * Composes a post from the chosen images, a text field and an optional linked commodity kept in
 * Preferences, and publishes it through AlaWhisperImpl. onCreate registers for property changes,
 * reads the "mapList" paths and calls intView. For each path, intView decodes a downscaled bitmap
 * for the grid and rewrites the file as a compressed JPEG whose path goes into upImgPath for
 * upload; an add tile is appended last. Tapping that tile, or choosing replace in the per-image
 * dialog, opens CamerafilmtwoActivity for a result, and the returned list clears and rebuilds all
 * three lists. Delete removes one path and rebuilds the same way. A "property_refresh_release"
 * event clears the commodity and closes the screen, and back asks for confirmation before
 * discarding.
 */
package zj.alading.ui.release;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zj.alading.R;
import zj.alading.adapter.ImageShowAdapter;
import zj.alading.api.http.impl.AlaWhisperImpl;
import zj.alading.custom.CleanableEditText;
import zj.alading.custom.MyAlertDialog;
import zj.alading.custom.MyGridView;
import zj.alading.global.BaseActivity;
import zj.alading.global.Constant;
import zj.alading.global.Preferences;
import zj.alading.utils.ToastUtil;

public class EditDetailsActivity extends BaseActivity implements PropertyChangeListener {
    /**
     * Source image paths in grid order, so after a complete intView index i matches bmp at i and
     * upImgPath at i.
     */
    private List<String> mCropPath;
    @AbIocView(id = R.id.talk_about)
    CleanableEditText talk_about;
    @AbIocView(id = R.id.noScrollgridview, click = "onClick")
    MyGridView mGridView;
    /**
     * Grid bitmaps: one per path followed by the add tile, giving mCropPath.size()+1 entries after
     * a complete intView.
     */
    public List<Bitmap> bmp = new ArrayList<>();
    private ImageShowAdapter mImagePathAdapter = null;
    @AbIocView(id = R.id.tv_relation, click = "onClick")
    TextView tv_relation;
    @AbIocView(id = R.id.relation_price, click = "onClick")
    RelativeLayout relation_price;
    @AbIocView(id = R.id.price_name)
    TextView price_name;
    @AbIocView(id = R.id.price_price)
    TextView price_price;
    @AbIocView(id = R.id.price_img)
    ImageView price_img;
    /**
     * Linked commodity name, price and link; they are empty until loaded from Preferences.
     */
    private String price_name_taobao = "";
    private String price = "";
    private String price_http = "";
    /**
     * Recompressed file paths sent to publish; when empty, publishing is refused with a toast.
     */
    private List<String> upImgPath = new ArrayList<>();
    private MyAlertDialog onWindow;
    private TextView tv_delet, tv_replace, tv_cancel;
    /**
     * Grid position of the tapped image, set just before the dialog opens and used by delete.
     */
    private int mPosition;

    private void initActionBar() {
        getAbTitleBar().setTitleText("编辑详情");
        getAbTitleBar().setLogo(R.drawable.button_selector_back);
        getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the discard also clears any stored commodity, so the next post starts
                // without one.
                AbDialogUtil.showAlertDialog(EditDetailsActivity.this, R.drawable.ic_alert, "警告",
                        "确定要放弃发布吗？", new AbAlertDialogFragment.AbDialogOnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                if(Preferences.getCommodityName()!=null) {
                                    Preferences.clearCommodity();
                                }
                                finish();
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
            }
        });

        getAbTitleBar().clearRightView();
        View setViewApp = mInflater.inflate(R.layout.common_title_text,
                null);
        getAbTitleBar().addRightView(setViewApp);
        TextView tv_save = (TextView) setViewApp.findViewById(R.id.tv_save);
        AbViewUtil.setTextSize(tv_save, 35);
        tv_save.setText("发布");
        tv_save.setTextColor(getResources().getColor(R.color.text_color));
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Commodity values are read again from Preferences at tap time rather than taken
                // from what isData last loaded.
                if(Preferences.getCommodityName()!=null) {
                    price_name_taobao = Preferences.getCommodityName();
                    price = Preferences.getCommodityPrice();
                    price_http = Preferences.getCommodityHttp();
                    if(upImgPath.size()>0) {
                        // With a commodity, publish gets true, "暂无参数" and the three commodity
                        // values; without one it gets false and nulls.
                        AlaWhisperImpl.publish(EditDetailsActivity.this,
                                talk_about.getText().toString(), upImgPath, true, "暂无参数", price_name_taobao, price, price_http);
                    }else
                    {
                        ToastUtil.showToast(mContext,"请至少发布一张图片");
                    }
                }else {
                    if(upImgPath.size()>0) {
                        AlaWhisperImpl.publish(EditDetailsActivity.this,
                                talk_about.getText().toString(), upImgPath, false, null, null, null, null);
                    }else
                    {
                        ToastUtil.showToast(mContext,"请至少发布一张图片");
                    }
                }
            }
        });
        getAbTitleBar().setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so only a live screen receives the close
        // event.
        Constant.getInstance().addPropertyChangeListener(this);
        initActionBar();
        setAbContentView(R.layout.activity_edit_details);
        // This list is later edited in place by delete and replaced by picker results.
        mCropPath = getIntent().getStringArrayListExtra("mapList");
        intView();
        isData();
        initOnWindow();
    }

    private void intView() {
        try {
            for (int i = 0; i < mCropPath.size(); i++) {
                // Each path is decoded twice, once for the grid and once as input to saveBitmap,
                // which replaces the file at that same path with the compressed JPEG.
                bmp.add(revitionImageSize(mCropPath.get(i)));
                upImgPath.add(saveBitmap(mCropPath.get(i), revitionImageSize(mCropPath.get(i))));
            }
            // The add tile goes last, which is how the click listener tells it from the images.
            bmp.add(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.add));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A fresh adapter is set on every call, so each rebuild replaces what the grid shows.
        mImagePathAdapter = new ImageShowAdapter(this, bmp);
        mGridView.setAdapter(mImagePathAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With 3 images bmp holds 4 entries, so position 3 is the add tile and opens the
                // picker.
                if (position == (bmp.size() - 1)) {
                    Intent intent = new Intent(mContext, CamerafilmtwoActivity.class);
                    ArrayList<String> mapList = (ArrayList<String>) mCropPath;
                    intent.putStringArrayListExtra("editList", mapList);
                    // Request code 2 is one of the codes onActivityResult rebuilds from.
                    startActivityForResult(intent,2);
                } else {
                    mPosition = position;
                    onWindow.show();
                }
            }
        });

    }

    private void isData() {
        // A non-null commodity name is the only test for whether a commodity is linked.
        if (Preferences.getCommodityName() != null) {
            price_name_taobao = Preferences.getCommodityName();
            price = Preferences.getCommodityPrice();
            price_http = Preferences.getCommodityHttp();
            tv_relation.setVisibility(View.GONE);
            relation_price.setVisibility(View.VISIBLE);
            // The first matching link text picks the store icon, and anything else gets the
            // generic link icon; String.valueOf turns a null link into "null", so contains cannot
            // throw.
            if (String.valueOf(price_http).contains("mashort")) {
                price_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_taobao));
            } else if (String.valueOf(price_http).contains("jd")) {
                price_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dindong));
            } else if (String.valueOf(price_http).contains("91ala")) {
                price_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_91ala));
            } else {
                price_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_link));
            }
            price_name.setText(price_name_taobao);
            price_price.setText("¥ " + price);
        } else {
            relation_price.setVisibility(View.GONE);
            tv_relation.setVisibility(View.VISIBLE);
        }
    }

    private void initOnWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.delete_product2, null);
        tv_delet = (TextView) view.findViewById(R.id.img_delet);
        tv_replace = (TextView) view.findViewById(R.id.replace_img);
        tv_cancel = (TextView) view.findViewById(R.id.cancel);
        tv_delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete clears bmp and upImgPath, drops the path at mPosition, and lets intView
                // rebuild everything, recompressing every remaining file again.
                bmp.clear();
                upImgPath.clear();
                mCropPath.remove(mPosition);
                intView();
                onWindow.dismiss();
            }
        });
        tv_replace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replace reopens the picker with all current paths, and the result replaces the
                // whole list, not only the tapped image.
                Intent intent = new Intent(mContext, CamerafilmtwoActivity.class);
                ArrayList<String> mapList = (ArrayList<String>) mCropPath;
                intent.putStringArrayListExtra("editList", mapList);
                startActivityForResult(intent,2);
                onWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWindow.dismiss();
            }
        });
        // Built once here and shown again for every tapped image.
        onWindow = new MyAlertDialog(this, R.style.loading, view);
        onWindow.setCanceledOnTouchOutside(true);
    }

    /**
     * Wired through the AbIocView click attributes; the empty-commodity text and the filled
     * commodity card both open MyRelatedCommodityActivity.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_relation:
                Intent intent = new Intent(mContext, MyRelatedCommodityActivity.class);
                startActivity(intent);
                break;
            case R.id.relation_price:
                Intent intent1 = new Intent(mContext, MyRelatedCommodityActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the picker without a result keeps the current images
        if (data == null) {
            return;
        }
        // Request codes 1 and 2 are handled the same way, and the result code is not checked, so
        // back (code 1) and save (code 2) both rebuild from the returned "mapList".
        if(requestCode == 1) {
            mCropPath.clear();
            bmp.clear();
            upImgPath.clear();
            mCropPath = data.getStringArrayListExtra("mapList");

            intView();
        } else if(requestCode == 2)
        {
            mCropPath.clear();
            bmp.clear();
            upImgPath.clear();
            mCropPath = data.getStringArrayListExtra("mapList");

            intView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isData runs again on resume so commodity values changed in Preferences while another
        // screen was on top are shown.
        isData();
    }

    /**
     * Decodes the image, downsampled by a power of two until both sides are at most 1000 px.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        // The first pass sets inJustDecodeBounds and only reads the dimensions; the stream is
        // closed and reopened because that pass consumed it.
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        Bitmap bitmap = null;
        while (true) {
            // Example: for 3000x2000, i=0 gives 3000 and i=1 gives 1500, both over 1000, while i=2
            // gives 750x500, so inSampleSize becomes 4.
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                in = new BufferedInputStream(
                        new FileInputStream(new File(path)));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                break;
            }
            i += 1;
        }
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Constant.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("property_refresh_release")) {
            // The comparison is by reference against the cached Boolean.FALSE, so any other new
            // value, including null, closes the screen.
            if (event.getNewValue() != Boolean.valueOf(false)) {
                Preferences.clearCommodity();
                finish();
            }
        }
    }

    /**
     * Overwrites the file at path with mBitmap as JPEG, stepping quality down from 90 by 10 while
     * the data is over 100 whole KB, and returns that path whether or not the write succeeded.
     */
    public String saveBitmap(String path, Bitmap mBitmap) {
        String jpegName = null;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        // Example: if quality 90 gives 250 KB, 80 gives 140 KB and 70 gives 95 KB, the quality-70
        // bytes are written.
        int options = 90;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 100) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            mBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(baos.toByteArray());
            fout.flush();
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // The write failed before close, so the stream is closed here.
            try {
                fout.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        jpegName = file.getPath();
        return jpegName;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is intercepted; repeats from a held key go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            AbDialogUtil.showAlertDialog(this, R.drawable.ic_alert, "警告",
                    "确定要放弃发布吗？", new AbAlertDialogFragment.AbDialogOnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            if(Preferences.getCommodityName()!=null) {
                                Preferences.clearCommodity();
                            }
                            finish();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
            // Returning true consumes the key, so the screen stays open until the dialog is
            // confirmed.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
