/*
 * Shows the signed-in user's QR code with their avatar in the middle. initView builds a TDCInfo
 * from the mobile user (JID, nickname, a teacher label and avatar URL) and serialises it to JSON.
 * It then picks the cached avatar or a bundled default image, scales it to 80 by 80 pixels and
 * stores it in the bitmap field. createBitmap encodes the JSON as a QR code and copies that field
 * into the centre square, so the field must be set before createBitmap is called. Last, the code
 * image is placed and its container sized from the code's width.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.talk.TC;
import com.obrilix.homeandschoolteacher.talk.TDCInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;

import java.io.UnsupportedEncodingException;

public class MyTwoDemenCodeActivity extends BaseActivity {
    @ViewInject(R.id.fs_two_demen_code)
    private ImageView myTDCode;
    private ImageView imageView;
    private Bitmap bitmap;
    /**
     * Half the side of the centre avatar square: 40 gives an 80-pixel avatar.
     */
    private static final int IMAGE_HALFWIDTH = 40;
    int pixels[] = new int[IMAGE_HALFWIDTH*IMAGE_HALFWIDTH*4];

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.talk_my_tow_demen_code);
    }

    @Override
    protected void initView() {
        super.initView();
        MobilePerson mobileUser = AccountPresenter.getInstance().getMobileUser();
        TDCInfo info = new TDCInfo();
        info.setJid(mobileUser.getUserId() + "@" + TC.XMPPServerName);
        info.setName(mobileUser.getUserNickName());
        info.setMark(getString(R.string.teacher));
        info.setHeadUrl(mobileUser.getUserAvatar());
        String url = CloudConst.getGsonExpose().toJson(info);
        LogUtils.i("url:"+url);
        imageView = new ImageView(this);
        if (TextUtils.isEmpty(mobileUser.getUserAvatar())) {
            bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.boy_square)).getBitmap();
        } else {
            bitmap = ILoader.getInstance().getBitmap(NetUtil.addPhotoPrefix(mobileUser.getUserAvatar()));
            LogUtils.i("disk bitmap:" + bitmap);
            // Uses the bundled default image when the avatar is not in the loader's cache, so
            // scaling below always has a source image to work on.
            if (bitmap == null) {//找不到缓存
                bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.boy_square)).getBitmap();
            }
        }
        Matrix matrix = new Matrix();
        // These factors map any source size to 80 by 80. For example, a 160 by 120 avatar gives pw
        // 0.5 and ph about 0.667, so the aspect ratio is not kept.
        float pw = ((float) IMAGE_HALFWIDTH*2) / bitmap.getWidth();
        float ph = ((float) IMAGE_HALFWIDTH*2) / bitmap.getHeight();
        matrix.setScale(pw, ph);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        Bitmap bmp= null;
        try {
            // The JSON is turned into bytes with the platform default charset and read back as
            // ISO-8859-1, so each byte becomes one char for the QR encoder.
            bmp = createBitmap(new String(url.getBytes(),"ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        myTDCode.setImageBitmap(bmp);
        LinearLayout linearLayout = (LinearLayout) myTDCode.getParent();
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();

        // Width and height are both set to the code's width plus 16 dp, giving a square container
        // around the square code.
        layoutParams.width = bmp.getWidth()+ ActivityUtils.dp2px(16, getResources());
        layoutParams.height = bmp.getWidth()+ ActivityUtils.dp2px(16, getResources());
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
    }

    @Override
    public int getChildView() {
        return R.layout.my_two_demen_code;
    }

    // Encodes str as a QR code with the avatar drawn in its centre
    public Bitmap createBitmap(String str){
        Bitmap bitmap=null;
        BitMatrix matrix=null;

        try {
            // Asks for a 600 by 600 matrix. The width and height used below are read from the
            // result rather than assumed.
            matrix=new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE,600,600);

            int width=matrix.getWidth();
            int height=matrix.getHeight();
            int pivotX = width / 2;
            int pivotY = height / 2;
            int pixels[] = new int[width*height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The strict bounds make the centre window 79 pixels per side. With a 600-wide
                    // matrix, pivotX is 300 and x runs 261 to 339, which maps to 1 to 79 in the
                    // 80-pixel avatar. Its row and column 0 are therefore not drawn.
                    if (x > pivotX - IMAGE_HALFWIDTH && x < pivotX + IMAGE_HALFWIDTH
                            && y > pivotY - IMAGE_HALFWIDTH && y < pivotY + IMAGE_HALFWIDTH) {
                        pixels[y*width+x] = this.bitmap.getPixel(x - pivotX + IMAGE_HALFWIDTH, y - pivotY + IMAGE_HALFWIDTH);
                    } else {
                        // Dark modules become opaque black. Light ones keep the array's default 0,
                        // which is fully transparent in ARGB_8888.
                        if(matrix.get(x, y)){
                            pixels[y*width+x] = 0xff000000;
                        }
                    }
                }
            }
            bitmap= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
            // On an encoding failure the method returns null instead of a partial image.
            bitmap = null;
        }


        return bitmap;
    }
}
