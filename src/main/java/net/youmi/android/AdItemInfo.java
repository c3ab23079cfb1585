/*
 * Holds one link entry's URL, title and WAP id; createItemListView shows the title and passes the
 * URL and id to a click listener.
 */
package net.youmi.android;

class AdItemInfo extends BooleanFlag
{
  private String url;
  private String title;
  private String wapId;

  void setUrl(String paramString)
  {
    this.url = paramString;
  }

  String getUrl()
  {
    return this.url;
  }

  void setTitle(String paramString)
  {
    this.title = paramString;
  }

  String getTitle()
  {
    return this.title;
  }

  void setWapId(String paramString)
  {
    this.wapId = paramString;
  }

  String getWapId()
  {
    return this.wapId;
  }
}
