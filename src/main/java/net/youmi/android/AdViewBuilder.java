/*
 * Builds the scrollable detail view for one AdContent: a white ScrollView holding a vertical
 * LinearLayout whose sections are added in a fixed order: title, image, body text, contact info,
 * locations, downloads, WAP links and a search bar. Each section builder returns null when its
 * data is absent or when it throws, and createAdView skips null sections. createAdView makes one
 * StringBuilder per call, and each helper clears it before composing HTML label text. The static
 * LayoutParams are shared by every view this class builds, and some helpers change their margins
 * or gravity on each call.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

class AdViewBuilder
{
  /**
   * Background color of every section header bar.
   */
  static final int titleColor = Color.rgb(38, 118, 166);
  /**
   * Shared, mutable params: createAdView gives matchWidthParams and wrapParams a top margin of 12
   * on each call, and createListView sets sectionParams and gravityParams, so every view attached
   * with one of these objects ends up with the same settings.
   */
  static final LinearLayout.LayoutParams matchWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  static final LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  static final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  static final LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  static final LinearLayout.LayoutParams gravityParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  static String labelPrefix = "";
  static String labelSuffix = "";
  static String linkPrefix = "";
  static String linkSuffix = "";

  /**
   * Returns null for null content or when building the container throws; a failing section only
   * drops that section, because each helper catches its own exceptions.
   */
  static View createAdView(Context paramContext, AdContent paramAdContent, Handler paramHandler, Bitmap paramBitmap)
  {
    try
    {
      // Scratch buffer shared by the helpers; each one that builds HTML clears it first, so text
      // from one section does not carry into the next.
      StringBuilder localStringBuilder = new StringBuilder();
      if (paramAdContent == null)
        return null;
      ScrollView localScrollView = new ScrollView(paramContext);
      localScrollView.setBackgroundColor(Color.WHITE);
      // Both shared params get a 12-pixel top margin before any section is built with them.
      matchWidthParams.setMargins(0, 12, 0, 0);
      wrapParams.setMargins(0, 12, 0, 0);
      LinearLayout localLinearLayout = new LinearLayout(paramContext);
      // A single params object, with margins 12 left and right and 2 top and bottom, is reused for
      // the inner layout and for every section.
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      localLayoutParams.setMargins(12, 2, 12, 2);
      localLinearLayout.setOrientation(LinearLayout.VERTICAL);
      localScrollView.addView(localLinearLayout, localLayoutParams);
      // The order of these calls is the on-screen order, from top to bottom.
      View localView1 = createTitleView(paramContext, paramAdContent);
      if (localView1 != null)
        localLinearLayout.addView(localView1, localLayoutParams);
      View localView2 = createImageView(paramContext, paramAdContent, paramBitmap);
      if (localView2 != null)
        localLinearLayout.addView(localView2, localLayoutParams);
      View localView3 = createContentView(paramContext, paramAdContent);
      if (localView3 != null)
        localLinearLayout.addView(localView3, localLayoutParams);
      View localView4 = createInfoView(paramContext, paramAdContent, localStringBuilder);
      if (localView4 != null)
        localLinearLayout.addView(localView4, localLayoutParams);
      View localView5 = createListView(paramContext, paramAdContent, localStringBuilder, paramHandler);
      if (localView5 != null)
        localLinearLayout.addView(localView5, localLayoutParams);
      View localView6 = createLinkListView(paramContext, paramAdContent, localStringBuilder);
      if (localView6 != null)
        localLinearLayout.addView(localView6, localLayoutParams);
      View localView7 = createItemListView(paramContext, paramAdContent, localStringBuilder);
      if (localView7 != null)
        localLinearLayout.addView(localView7, localLayoutParams);
      View localView8 = createWidgetView(paramContext, paramAdContent);
      if (localView8 != null)
        localLinearLayout.addView(localView8, localLayoutParams);
      return localScrollView;
    }
    catch (Exception localException)
    {
      // Reached only by exceptions outside the helpers' own catches; the method then falls through
      // to return null.
      AdLog.logErrorCode(localException.getMessage(), 270);
    }
    return null;
  }

  /**
   * Requires both an image URL on the content and a bitmap that is already loaded. The URL only
   * gates the section and the bitmap is what gets shown, so a null bitmap drops the section even
   * when a URL exists.
   */
  static View createImageView(Context paramContext, AdContent paramAdContent, Bitmap paramBitmap)
  {
    if (paramAdContent == null)
      return null;
    try
    {
      if (paramAdContent.getImageUrl() == null)
        return null;
      if (paramBitmap == null)
        return null;
      ImageView localImageView = new ImageView(paramContext);
      localImageView.setImageBitmap(paramBitmap);
      return localImageView;
    }
    catch (Exception localException)
    {
      AdLog.logErrorCode(localException.getMessage(), 271);
    }
    return null;
  }

  // XORs a hex-encoded string with a key derived from MD5 hashes of the seed
  static String decodeXor(String paramString1, String paramString2)
  {
    StringBuffer localStringBuffer1 = new StringBuffer();
    StringBuffer localStringBuffer2 = new StringBuffer();
    try
    {
      // The key is built from two MD5 digests: one of the seed digest from index 12 on, and one of
      // its first 20 characters. A digest shorter than 20 characters makes substring throw, and
      // the method then returns an empty string.
      String str1 = Md5Hash.md5(paramString2);
      String str2 = Md5Hash.md5(str1.substring(12));
      String str3 = Md5Hash.md5(str1.substring(0, 20));
      // Key characters are used in turn and wrap around at the key length through i %= j.
      String str4 = str2 + str3;
      int i = 0;
      int j = str4.length();
      int k = paramString1.length();
      // Reads the input two hex digits at a time, so each output char comes from one input byte.
      // Example: with key chars k0 and k1, the input "4142" gives (0x41 ^ k0) followed by (0x42 ^
      // k1).
      for (int m = 0; m < k; m += 2)
      {
        localStringBuffer2.delete(0, localStringBuffer2.length());
        localStringBuffer2.append(paramString1.charAt(m));
        // With an odd-length input, charAt(m + 1) throws on the last pair; the catch then returns
        // the characters produced so far.
        localStringBuffer2.append(paramString1.charAt(m + 1));
        char c = str4.charAt(i);
        // A pair that is not valid hex throws NumberFormatException here, which also stops the
        // loop and leaves the partial result.
        int n = Integer.valueOf(localStringBuffer2.toString(), 16).intValue() ^ c;
        localStringBuffer1.append((char)n);
        i++;
        i %= j;
      }
    }
    catch (Exception localException)
    {
    }
    return localStringBuffer1.toString();
  }

  /**
   * Builds the locations section: a header bar, then for each location its title and a clickable
   * map label whose MapClickListener gets the location's map URL, title, latitude and longitude
   * plus the Handler. Returns null when the list is null or empty.
   */
  private static View createListView(Context paramContext, AdContent paramAdContent, StringBuilder paramStringBuilder, Handler paramHandler)
  {
    try
    {
      if (paramAdContent == null)
        return null;
      if ((paramAdContent.getLocations() != null) && (paramAdContent.getLocations().size() > 0))
      {
        // These change the shared static params: every location title gets a 12-pixel top margin
        // and every map label left gravity, in this call and in later ones.
        sectionParams.setMargins(0, 12, 0, 0);
        gravityParams.gravity = Gravity.LEFT;
        LinearLayout localLinearLayout = new LinearLayout(paramContext);
        localLinearLayout.setOrientation(LinearLayout.VERTICAL);
        ArrayList<AdLocation> localArrayList1 = paramAdContent.getLocations();
        TextView localTextView1 = new TextView(paramContext);
        // Header bar: white 17sp text on the title color, centered below.
        applyStyle(localTextView1, Color.WHITE, titleColor, 17.0F, "");
        localTextView1.setGravity(Gravity.CENTER);
        localLinearLayout.addView(localTextView1);
        for (int i = 0; i < localArrayList1.size(); i++)
        {
          // Each item has its own try, so an exception on one location logs it and skips only that
          // entry.
          try
          {
            AdLocation location = localArrayList1.get(i);
            TextView localTextView2 = new TextView(paramContext);
            String title = location.getTitle();
            applyTextStyle(localTextView2, Color.BLACK, 14.5F, title);
            String latitude = location.getLatitude();
            String longitude = location.getLongitude();
            // Clears the shared buffer so the label holds no text from an earlier section.
            paramStringBuilder.delete(0, paramStringBuilder.length());
            paramStringBuilder.append("");
            paramStringBuilder.append("地图");
            paramStringBuilder.append("");
            String str5 = paramStringBuilder.toString();
            TextView localTextView3 = new TextView(paramContext);
            String mapUrl = location.getMapUrl();
            Spanned localSpanned = Html.fromHtml(str5);
            localTextView3.setText(localSpanned);
            // The listener carries all the location data, so the label's click needs nothing else
            // from this method.
            MapClickListener localMapClickListener = new MapClickListener(mapUrl, paramContext, paramHandler, title, latitude, longitude);
            localTextView3.setOnClickListener(localMapClickListener);
            localLinearLayout.addView(localTextView2, sectionParams);
            localLinearLayout.addView(localTextView3, gravityParams);
          }
          catch (Exception localException1)
          {
            AdLog.logErrorCode(localException1.getMessage(), 291);
          }
        }
        localLinearLayout.setGravity(Gravity.CENTER);
        return localLinearLayout;
      }
      return null;
    }
    catch (Exception localException2)
    {
      AdLog.logErrorCode(localException2.getMessage(), 292);
    }
    return null;
  }

  /**
   * Builds the downloads section: a header bar, then one clickable HTML line for each non-null
   * DownloadInfo, composed from its title and length and opened through a UrlOpenListener with its
   * URL and download id. A null or empty list gives null; null entries are skipped.
   */
  private static View createLinkListView(Context paramContext, AdContent paramAdContent, StringBuilder paramStringBuilder)
  {
    try
    {
      if (paramAdContent == null)
        return null;
      if (paramAdContent.getDownloads() == null)
        return null;
      if (paramAdContent.getDownloads().size() == 0)
        return null;
      ArrayList<DownloadInfo> localArrayList = paramAdContent.getDownloads();
      LinearLayout localLinearLayout = new LinearLayout(paramContext);
      localLinearLayout.setOrientation(LinearLayout.VERTICAL);
      TextView localTextView = new TextView(paramContext);
      applyStyle(localTextView, Color.WHITE, titleColor, 17.0F, "");
      localTextView.setGravity(Gravity.CENTER);
      localLinearLayout.addView(localTextView);
      for (int i = 0; i < localArrayList.size(); i++)
      {
        try
        {
          DownloadInfo localDownloadInfo = localArrayList.get(i);
          if (localDownloadInfo != null)
          {
            // Clears the shared buffer before composing this entry's HTML.
            paramStringBuilder.delete(0, paramStringBuilder.length());
            paramStringBuilder.append("");
            paramStringBuilder.append(localDownloadInfo.getTitle());
            paramStringBuilder.append("");
            paramStringBuilder.append(localDownloadInfo.getLen());
            paramStringBuilder.append("");
            paramStringBuilder.append("");
            String str1 = paramStringBuilder.toString();
            TextView localTextView2 = new TextView(paramContext);
            String str2 = localDownloadInfo.getUrl();
            String str3 = localDownloadInfo.getDlid();
            Spanned localSpanned = Html.fromHtml(str1);
            localTextView2.setText(localSpanned);
            // Vertical padding of 5 spaces the rows apart and enlarges each tap area.
            localTextView2.setPadding(0, 5, 0, 5);
            UrlOpenListener localUrlOpenListener = new UrlOpenListener(str2, paramContext, str3);
            localTextView2.setOnClickListener(localUrlOpenListener);
            // wrapParams carries the 12-pixel top margin set in createAdView.
            localLinearLayout.addView(localTextView2, wrapParams);
          }
        }
        catch (Exception localException1)
        {
          AdLog.logErrorCode(localException1.getMessage(), 295);
        }
      }
      return localLinearLayout;
    }
    catch (Exception localException2)
    {
      AdLog.logErrorCode(localException2.getMessage(), 296);
    }
    return null;
  }

  /**
   * Builds the WAP link section from AdItemInfo entries: a header bar, then a blue clickable title
   * for each non-null item, wired to a UrlClickListener with the item's URL and WAP id. There is
   * no null check on the content here; createAdView has already rejected null, and a direct null
   * call throws inside the try and returns null after logging.
   */
  private static View createItemListView(Context paramContext, AdContent paramAdContent, StringBuilder paramStringBuilder)
  {
    try
    {
      if ((paramAdContent.getWaps() != null) && (paramAdContent.getWaps().size() > 0))
      {
        LinearLayout localLinearLayout = new LinearLayout(paramContext);
        localLinearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView localTextView = new TextView(paramContext);
        applyStyle(localTextView, Color.WHITE, titleColor, 17.0F, "");
        localTextView.setGravity(Gravity.CENTER);
        localLinearLayout.addView(localTextView, itemParams);
        ArrayList<AdItemInfo> localArrayList = paramAdContent.getWaps();
        for (int i = 0; i < localArrayList.size(); i++)
        {
          try
          {
            AdItemInfo localAdItemInfo = localArrayList.get(i);
            if (localAdItemInfo != null)
            {
              TextView localTextView2 = new TextView(paramContext);
              localTextView2.setTextColor(Color.BLUE);
              paramStringBuilder.delete(0, paramStringBuilder.length());
              paramStringBuilder.append("");
              paramStringBuilder.append(localAdItemInfo.getTitle());
              paramStringBuilder.append("");
              String str1 = paramStringBuilder.toString();
              Spanned localSpanned = Html.fromHtml(str1);
              localTextView2.setText(localSpanned);
              localTextView2.setPadding(0, 5, 0, 5);
              // The row is added before its listener is attached, so if reading the URL or
              // building the listener throws, the title still shows but has no click action.
              localLinearLayout.addView(localTextView2, wrapParams);
              String str2 = localAdItemInfo.getUrl();
              String str3 = localAdItemInfo.getWapId();
              UrlClickListener localUrlClickListener = new UrlClickListener(str2, paramContext, str3);
              localTextView2.setOnClickListener(localUrlClickListener);
            }
          }
          catch (Exception localException1)
          {
            AdLog.logErrorCode(localException1.getMessage(), 299);
          }
        }
        return localLinearLayout;
      }
      return null;
    }
    catch (Exception localException2)
    {
      AdLog.logErrorCode(localException2.getMessage(), 300);
    }
    return null;
  }

  /**
   * Returns an InputBarView bound to the content's search AdInfo, or null when there is none or
   * when binding throws.
   */
  private static View createWidgetView(Context paramContext, AdContent paramAdContent)
  {
    try
    {
      if (paramAdContent.getSearch() == null)
        return null;
      AdInfo localAdInfo = paramAdContent.getSearch();
      InputBarView localInputBarView = new InputBarView(paramContext);
      localInputBarView.bindItem(localAdInfo);
      return localInputBarView;
    }
    catch (Exception localException)
    {
      AdLog.logErrorCode(localException.getMessage(), 301);
    }
    return null;
  }

  /**
   * A null or empty title gives no section. The title is shown in black at 18sp and centered, with
   * a newline on each side that adds a blank line above and below it.
   */
  private static View createTitleView(Context paramContext, AdContent paramAdContent)
  {
    try
    {
      if (paramAdContent.getTitle() == null)
        return null;
      if (paramAdContent.getTitle().equals(""))
        return null;
      TextView localTextView = new TextView(paramContext);
      localTextView.setTextSize(18.0F);
      localTextView.setTextColor(Color.BLACK);
      String str = "\n" + paramAdContent.getTitle() + "\n";
      localTextView.setText(str);
      localTextView.setGravity(Gravity.CENTER);
      return localTextView;
    }
    catch (Exception localException)
    {
      AdLog.logErrorCode(localException.getMessage(), 274);
    }
    return null;
  }

  /**
   * Shows the body text in black at 15sp; null or empty content gives no section.
   */
  private static View createContentView(Context paramContext, AdContent paramAdContent)
  {
    try
    {
      if (paramAdContent.getContent() == null)
        return null;
      if (paramAdContent.getContent().equals(""))
        return null;
      TextView localTextView = new TextView(paramContext);
      localTextView.setTextSize(15.0F);
      localTextView.setTextColor(Color.BLACK);
      // Removing every carriage return leaves only the newline of each CRLF pair as the line
      // break.
      String str = paramAdContent.getContent().replace("\r", "");
      localTextView.setText(str);
      return localTextView;
    }
    catch (Exception localException)
    {
      AdLog.logErrorCode(localException.getMessage(), 275);
    }
    return null;
  }

  /**
   * Builds the contact section from two sources: a list of phone entries (AdViewState) and one
   * AdItem of extra fields. Returns null only when both are null; an empty list with null extras
   * returns a layout with no children. bool records whether a header bar was already added, so the
   * extras block adds one only when the phone list did not.
   */
  private static View createInfoView(Context paramContext, AdContent paramAdContent, StringBuilder paramStringBuilder)
  {
    try
    {
      if (paramAdContent == null)
        return null;
      if ((paramAdContent.getContactWays() == null) && (paramAdContent.getExtraContactWays() == null))
        return null;
      // Style shared by every sub-label bar below: black 16sp text on a light blue background.
      int i = Color.BLACK;
      int j = Color.rgb(189, 222, 232);
      float f = 16.0F;
      LinearLayout localLinearLayout = new LinearLayout(paramContext);
      localLinearLayout.setOrientation(LinearLayout.VERTICAL);
      boolean bool = false;
      if (paramAdContent.getContactWays() != null)
      {
        try
        {
          // An empty phone list adds nothing and leaves bool false.
          if (paramAdContent.getContactWays().size() > 0)
          {
            TextView localTextView4 = new TextView(paramContext);
            applyStyle(localTextView4, Color.WHITE, titleColor, 17.0F, "");
            localTextView4.setGravity(Gravity.CENTER);
            localLinearLayout.addView(localTextView4, itemParams);
            bool = true;
            ArrayList<AdViewState> localArrayList2 = paramAdContent.getContactWays();
            TextView localTextView5 = new TextView(paramContext);
            applyStyle(localTextView5, i, j, f, "");
            localLinearLayout.addView(localTextView5, itemParams);
            for (int i2 = 0; i2 < localArrayList2.size(); i2++)
            {
              try
              {
                AdViewState localAdViewState = localArrayList2.get(i2);
                // Entries with a null or empty number are skipped entirely.
                if ((localAdViewState != null) && (localAdViewState.getNumber() != null) && (!localAdViewState.getNumber().equals("")))
                {
                  RelativeLayout localRelativeLayout1 = new RelativeLayout(paramContext);
                  TextView localTextView8 = new TextView(paramContext);
                  localTextView8.setTextColor(Color.BLACK);
                  String str1 = localAdViewState.getNumber();
                  String str2 = localAdViewState.getSmsBody();
                  localTextView8.setText(str1);
                  RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                  localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                  // View ids let the RelativeLayout rules place the labels: the number starts as
                  // id 1, and whatever label follows it must carry id 2.
                  int i4 = 1;
                  int i5 = 2;
                  localTextView8.setId(i4);
                  localRelativeLayout1.addView(localTextView8, localLayoutParams1);
                  // modes 1 and 3 get a dial link, modes 2 and 3 an SMS link
                  if ((localAdViewState.getMode() != 1) && (localAdViewState.getMode() != 3))
                  {
                    // With no dial label, the number itself takes id 2, so an SMS label placed
                    // RIGHT_OF 2 sits directly after the number. Example: mode 2 gives number then
                    // SMS; mode 3 gives number (id 1), dial (id 2), SMS; mode 1 gives number and
                    // dial; any other mode shows only the number.
                    localTextView8.setId(i5);
                  }
                  else
                  {
                    TextView localTextView9 = new TextView(paramContext);
                    paramStringBuilder.delete(0, paramStringBuilder.length());
                    paramStringBuilder.append("");
                    paramStringBuilder.append("拨打");
                    paramStringBuilder.append("");
                    localTextView9.setText(Html.fromHtml(paramStringBuilder.toString()));
                    // The dial action receives only the number; the SMS listener below also gets
                    // the message body.
                    DialClickListener localDialClickListener = new DialClickListener(str1, paramContext);
                    localTextView9.setOnClickListener(localDialClickListener);
                    localTextView9.setClickable(true);
                    localTextView9.setId(i5);
                    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    localLayoutParams2.addRule(RelativeLayout.RIGHT_OF, i4);
                    localLayoutParams2.setMargins(12, 0, 0, 0);
                    localRelativeLayout1.addView(localTextView9, localLayoutParams2);
                  }
                  if ((localAdViewState.getMode() == 2) || (localAdViewState.getMode() == 3))
                  {
                    TextView localTextView7 = new TextView(paramContext);
                    paramStringBuilder.delete(0, paramStringBuilder.length());
                    paramStringBuilder.append("");
                    paramStringBuilder.append("短信");
                    paramStringBuilder.append("");
                    localTextView7.setText(Html.fromHtml(paramStringBuilder.toString()));
                    SmsClickListener localSmsClickListener = new SmsClickListener(str1, str2, paramContext);
                    localTextView7.setOnClickListener(localSmsClickListener);
                    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Anchors to id 2, which is the dial label in mode 3 or the number in mode 2.
                    localLayoutParams3.addRule(RelativeLayout.RIGHT_OF, i5);
                    localLayoutParams3.setMargins(12, 0, 0, 0);
                    localRelativeLayout1.addView(localTextView7, localLayoutParams3);
                  }
                  // The whole row goes under matchWidthParams, which carries the 12-pixel top
                  // margin set in createAdView.
                  localLinearLayout.addView(localRelativeLayout1, matchWidthParams);
                }
              }
              catch (Exception localException1)
              {
                AdLog.logErrorCode(localException1.getMessage(), 280);
              }
            }
          }
        }
        catch (Exception localException8)
        {
          AdLog.logErrorCode(localException8.getMessage(), 281);
        }
      }
      if (paramAdContent.getExtraContactWays() != null)
      {
        try
        {
          AdItem localAdItem = paramAdContent.getExtraContactWays();
          try
          {
            // The header is added only if the phone list did not already add one, so the section
            // never shows two header bars.
            if (!bool)
            {
              TextView localTextView3 = new TextView(paramContext);
              localTextView3.setGravity(Gravity.CENTER);
              applyStyle(localTextView3, Color.WHITE, titleColor, 17.0F, "");
              localLinearLayout.addView(localTextView3, itemParams);
            }
          }
          catch (Exception localException9)
          {
            AdLog.logErrorCode(localException9.getMessage(), 282);
          }
          try
          {
            // Each extra field (fax, MSN, QQ, email) is shown only when non-null, as a sub-label
            // bar followed by its value, and each sits in its own try so a failure in one does not
            // drop the others.
            if (localAdItem.getFax() != null)
            {
              TextView localTextView6 = new TextView(paramContext);
              applyStyle(localTextView6, i, j, f, "");
              localLinearLayout.addView(localTextView6, itemParams);
              TextView localTextView1 = new TextView(paramContext);
              localTextView1.setTextColor(Color.BLACK);
              localTextView1.setText(localAdItem.getFax());
              localLinearLayout.addView(localTextView1, matchWidthParams);
            }
          }
          catch (Exception localException2)
          {
            AdLog.logErrorCode(localException2.getMessage(), 283);
          }
          try
          {
            if (localAdItem.getMsn() != null)
            {
              TextView localTextView3 = new TextView(paramContext);
              applyStyle(localTextView3, i, j, f, "");
              localLinearLayout.addView(localTextView3, itemParams);
              // Unlike the other fields, the MSN value is wrapped in a TableRow before being
              // added.
              TableRow localTableRow = new TableRow(paramContext);
              TextView localTextView1 = new TextView(paramContext);
              localTextView1.setTextColor(Color.BLACK);
              localTextView1.setText(localAdItem.getMsn());
              localTableRow.addView(localTextView1);
              localLinearLayout.addView(localTableRow, matchWidthParams);
            }
          }
          catch (Exception localException3)
          {
            AdLog.logErrorCode(localException3.getMessage(), 284);
          }
          try
          {
            if (localAdItem.getQq() != null)
            {
              TextView localTextView6 = new TextView(paramContext);
              applyStyle(localTextView6, i, j, f, "");
              localLinearLayout.addView(localTextView6, itemParams);
              TextView localTextView1 = new TextView(paramContext);
              localTextView1.setTextColor(Color.BLACK);
              localTextView1.setText(localAdItem.getQq());
              localLinearLayout.addView(localTextView1, matchWidthParams);
            }
          }
          catch (Exception localException4)
          {
            AdLog.logErrorCode(localException4.getMessage(), 285);
          }
          try
          {
            if (localAdItem.getEmail() != null)
            {
              TextView localTextView6 = new TextView(paramContext);
              applyStyle(localTextView6, i, j, f, "");
              localLinearLayout.addView(localTextView6, itemParams);
              TextView localTextView1 = new TextView(paramContext);
              localTextView1.setTextColor(Color.BLACK);
              localTextView1.setText(localAdItem.getEmail());
              localLinearLayout.addView(localTextView1, matchWidthParams);
            }
          }
          catch (Exception localException5)
          {
            AdLog.logErrorCode(localException5.getMessage(), 286);
          }
        }
        catch (Exception localException6)
        {
          AdLog.logErrorCode(localException6.getMessage(), 287);
        }
      }
      // The layout is returned even when no child was added, so callers can get a non-null but
      // empty section.
      return localLinearLayout;
    }
    catch (Exception localException7)
    {
      AdLog.logErrorCode(localException7.getMessage(), 288);
    }
    return null;
  }

  /**
   * Sets text size, text color, background color and text in one call; a null view is ignored.
   * Used for the header bars and the light blue sub-label bars.
   */
  private static void applyStyle(TextView paramTextView, int paramInt1, int paramInt2, float paramFloat, String paramString)
  {
    if (paramTextView == null)
      return;
    paramTextView.setTextSize(paramFloat);
    paramTextView.setTextColor(paramInt1);
    paramTextView.setBackgroundColor(paramInt2);
    paramTextView.setText(paramString);
  }

  /**
   * Like applyStyle, but leaves the background untouched; used for the location titles.
   */
  private static void applyTextStyle(TextView paramTextView, int paramInt, float paramFloat, String paramString)
  {
    if (paramTextView == null)
      return;
    paramTextView.setTextSize(paramFloat);
    paramTextView.setTextColor(paramInt);
    paramTextView.setText(paramString);
  }
}
