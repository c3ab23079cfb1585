/*
 * Search bar view built from an AdInfo. bindItem replaces the content with one RelativeLayout row
 * holding an image, a single-line text field and a search button. The item's search id and URL are
 * kept in fields for the attached listeners. The public addView(View) override drops its argument,
 * so only bindItem's call to super adds the row.
 */
package net.youmi.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

class InputBarView extends TableLayout{
	
	String searchId;
	String searchUrl;
	
	EditText editText; 
	ImageView imageView;
	Button button;
	
	AdInfo item;
	
	
	public InputBarView(Context context) {
		super(context);
	}
	 
    public InputBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
    /**
     * 按两位十六进制解码，并与由key的MD5派生的密钥逐字符异或
     */
    static String decryptHexString(String encrypted, String key) {
		StringBuffer result = new StringBuffer();
		StringBuffer hexPair = new StringBuffer();
		try {
			
			String keyHash = Md5Hash.md5(key);
			
			// The cipher key is the hash of md5(key) from index 12 onward, followed by the hash of
			// its first 20 characters.
			String keyTail = keyHash.substring(12);
			
			String keyTailHash = Md5Hash.md5(keyTail);
			
			int keyIndex = 0;
			
			String keyHead = keyHash.substring(0, 20);
			String keyHeadHash = Md5Hash.md5(keyHead);
			String cipherKey = keyTailHash + keyHeadHash;
			int keyLength = cipherKey.length();
			int length = encrypted.length();
			int pos = 0;
			// Two input characters make one output character. An odd-length input or a pair that
			// is not hex throws, and the catch returns only what was decoded before it.
			while (true) {
				if (pos >= length) {
					break;
				}

				hexPair.delete(0, hexPair.length());

				char high = encrypted.charAt(pos);
				hexPair.append(high);

				char low = encrypted.charAt(pos + 1);
				hexPair.append(low);

				// Example: the pair 4a parses to 74, and XOR with key character '1' (49) gives
				// 123, which is '{'. keyIndex wraps to 0 after the last key character.
				int value = Integer.valueOf(hexPair.toString(), 16).intValue();

				char keyChar = cipherKey.charAt(keyIndex);
				char decoded = (char) ((char) value ^ keyChar);
				result.append(decoded);

				keyIndex++;
				keyIndex %= keyLength;

				pos += 2;
			}
		} catch (Exception e) {
		}
		return result.toString();
	}
	
	void bindItem(AdInfo adItem) {

		// A null item, or one with no URL, leaves the current content as it is. Otherwise the old
		// children are cleared first, so an exception part way through leaves a partial row.
		if (adItem == null) {
			return;
		}

		if (adItem.getUrl() == null) {
			return;
		}

		this.item = adItem;
		this.removeAllViews();

		try {
			
			searchId = adItem.getSearchId();
			searchUrl = adItem.getUrl();
			
			RelativeLayout layout = new RelativeLayout(getContext());

			editText = new EditText(getContext());
			editText.setMaxLines(1);
			if (adItem.getTitle() != null) {
				editText.setHint(adItem.getTitle());
			}
			
			editText.setOnClickListener(new TextFillClickListener(this));
			
			// The ids exist only so that the layout rules below can place the text field between
			// the image and the button.
			int imageViewId = 1;
			imageView = new ImageView(getContext());
			imageView.setId(imageViewId);

			int buttonId = 2;
			button = new Button(getContext());
			button.setBackgroundResource(android.R.drawable.ic_menu_search);
			button.setId(buttonId);
			button.setOnClickListener(new SearchClickListener(this));

			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			editParams.addRule(RelativeLayout.LEFT_OF, button.getId());
			editParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			editParams.setMargins(5, 0, 0, 0);

			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			layout.addView(imageView, imageParams);
			layout.addView(editText, editParams);
			layout.addView(button, buttonParams);

			// Calls super because this class's own addView(View) drops every child.
			super.addView(layout);

		} catch (Exception e) {

		}
		
	}
	
	/**
	 * Every single-argument addView call made from outside is ignored; the other addView overloads
	 * are not overridden.
	 */
	@Override
	public void addView(View child) {
		//拦截
	}
}
