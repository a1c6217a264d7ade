/*
 * Lets the user attach a product to a post through name, price and link fields, which can be
 * restored from Preferences or filled from clipboard text. As the link text changes, a brand icon
 * is picked by substring. The title-bar confirm button runs isNull, which pulls a URL out of the
 * link text and validates all three fields. Only when isNull returns true is a Commodity built,
 * saved to Preferences and the screen closed. isNull writes related_commodity_name,
 * related_commodity_price and related_commodity, and the confirm handler then reads them, so
 * validation must run before the save.
 */
package zj.alading.ui.release;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;

import zj.alading.R;
import zj.alading.api.http.model.Commodity;
import zj.alading.custom.CleanableEditText;
import zj.alading.global.BaseActivity;
import zj.alading.global.Preferences;
import zj.alading.utils.StringUtil;
import zj.alading.utils.ToastUtil;

public class MyRelatedCommodityActivity extends BaseActivity{
	/**
	 * Filled from the input fields by isNull (and in copyLink); the name and price are what the
	 * confirm button saves.
	 */
	private String related_commodity_name;
	private String related_commodity_price;
	/**
	 * Raw text of the link field; the value actually saved is related_commodity, the URL extracted
	 * from this text.
	 */
	private String related_commodity_http;
	@AbIocView(id = R.id.price)
	CleanableEditText price;
	@AbIocView(id = R.id.price_name)
	CleanableEditText price_name;
	@AbIocView(id = R.id.brand_img)
	ImageView brand_img;
	@AbIocView(id = R.id.price_http)
	CleanableEditText price_http;
	@AbIocView(id = R.id.mission_failed, click = "onClick")
	TextView mission_failed;
	private boolean flagtype = false;
	/**
	 * The link after isNull's extraction step; this, not the raw field text, is validated and
	 * stored as commodity_http.
	 */
	String related_commodity = "";
	
	  private void initActionBar()
	    {
	        getAbTitleBar().setTitleText("关联商品");
	        getAbTitleBar().setLogo(R.drawable.button_selector_back);
	        getAbTitleBar().setLogoOnClickListener(new OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	                finish();
	            }
	        });
	        getAbTitleBar().clearRightView();
			// The right side of the title bar is cleared, then an inflated text view is added
			// there to act as the confirm button.
			View setViewApp = mInflater.inflate(R.layout.common_title_text,null);
			getAbTitleBar().addRightView(setViewApp);
			TextView tv_save = (TextView) setViewApp.findViewById(R.id.tv_save);
			AbViewUtil.setTextSize(tv_save,35);
			tv_save.setText("确定");
			tv_save.setTextColor(getResources().getColor(R.color.text_color));
			tv_save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// isNull returns true when every field is valid, and it also refreshes the
					// fields read below, so the Commodity is built from the current input.
					if(isNull()){
					Commodity commodity = new Commodity();
					commodity.setCommodity_name(related_commodity_name);
					commodity.setCommodity_price(related_commodity_price);
					commodity.setCommodity_http(related_commodity);
					Preferences.saveCommodity(commodity);
					finish();
					}
				}
			});
	        getAbTitleBar().setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_my_related_commodity);
        initActionBar();

		// A saved commodity name is taken as the sign that a commodity was stored earlier; all
		// three fields and the icon are then restored from Preferences.
		if(Preferences.getCommodityName()!=null){
			price_name.setText(Preferences.getCommodityName());
			price.setText(Preferences.getCommodityPrice());
			price_http.setText(Preferences.getCommodityHttp());
			// String.valueOf turns a null saved link into "null", so contains can't throw; the
			// checks run in order, so text containing both "mashort" and "jd" gets the first icon.
			if (String.valueOf(Preferences.getCommodityHttp()).contains("mashort")) {
				brand_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_taobao));
			} else if(String.valueOf(Preferences.getCommodityHttp()).contains("jd")){
				brand_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dindong));
			}else if(String.valueOf(Preferences.getCommodityHttp()).contains("91ala")){
				brand_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_91ala));
			}else {
				brand_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_link));
			}
        }
		price_http.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same substring order as the restore step, rerun on each edit so the icon follows
				// the typed link; text matching none of the three falls back to the generic link
				// icon.
				if (String.valueOf(s).contains("mashort")) {
					brand_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_taobao));
				} else if (String.valueOf(s).contains("jd")) {
					brand_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dindong));
				} else if (String.valueOf(s).contains("91ala")) {
					brand_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_91ala));
				} else {
					brand_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_link));
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	
	 private boolean isNull() {
	        // Copies the fields into the shared strings and derives related_commodity from the
	        // link text; then checks name, price and link in order, and the first failure shows
	        // its toast and skips the rest. Example: an empty name with a bad price shows only the
	        // empty-name toast.
	        boolean flag = false;
	        related_commodity_name = price_name.getText().toString();
	        related_commodity_price = price.getText().toString();
	        related_commodity_http = price_http.getText().toString();
         // A link that is already a plain URL is taken as it is; otherwise the URL is cut out of it.
         if(StringUtil.isTopURL(related_commodity_http)){
       	  related_commodity =  related_commodity_http;
 				}else{
 					String str = StringUtil.filterChinese(related_commodity_http);//过滤中文
 					int hp_begin = str.indexOf("http");//网址中http所在位置
 					int new_begin = str.indexOf("()");//网址中()所在位置
 					if((hp_begin!=-1)){//有http
 	       	  related_commodity =  str.substring(hp_begin);
 	     	} else if((new_begin!=-1)){//无http
 	    		 related_commodity =  str.substring(0,new_begin);//无http
 	     	}else{
 	       	  related_commodity = related_commodity_http;
 				}
 				}

	        if (TextUtils.isEmpty(related_commodity_name)) {
	            ToastUtil.showToast(mContext, "商品名输入为空");
	        } else if (TextUtils.isEmpty(related_commodity_price)) {
	            ToastUtil.showToast(mContext, "商品价格输入为空");
	        } else if (!StringUtil.isDouble(related_commodity_price)) {
	            ToastUtil.showToast(mContext, "请输入正确的商品价格(最多8位数)",32.0F);
	        } else if (Double.parseDouble(related_commodity_price)<0) {
	            ToastUtil.showToast(mContext, "商品价格输入有误");
		        } else if (TextUtils.isEmpty(related_commodity)) {
		            ToastUtil.showToast(mContext, "商品链接输入为空");
	        } else if (!StringUtil.isTopURL(related_commodity)) {
	            ToastUtil.showToast(mContext, "网址链接输入有误");
	        } else {
	        	flag = true;
	        }
	        return flag;
	    }
	 
	/** The paste button (mission_failed) fills the fields from the clipboard. */
	public void onClick(View view) {
		copyLink();
	}

	  /**
	     * 复制粘贴
	     */
	    private void copyLink() {
	        // 得到剪贴板管理器
	        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
	        if (cmb != null) {
	            String str = cmb.getText().toString().trim();
	            int hp_begin = str.indexOf("http");//网址中http所在位置
	            int title_begin_flag = str.indexOf("【");//【所在位置
	            int title_end_flag = str.indexOf("】");//】所在位置
	            if (title_begin_flag != -1) {
	                related_commodity_http = str.substring(hp_begin, str.length());
	                related_commodity_name = str.substring(title_begin_flag + 1, title_end_flag);
	                if (str.contains("mashort")) {
	                    price_name.setText(related_commodity_name);//解析出的文本内容
	                    price_http.setText(related_commodity_http);//解析出的网址
	                } else if (str.contains("jd")) {
	                    price_name.setText("");//清空文本内容
	                    price_http.setText(related_commodity_http);//解析出的网址
	                } else if (str.contains("91ala")) {
	                    price_name.setText("");//清空文本内容
	    	            price_http.setText(related_commodity_http);//解析出的网址
					}

	            }
	        }
	    }
}
