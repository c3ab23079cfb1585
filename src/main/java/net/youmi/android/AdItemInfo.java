package net.youmi.android;

class AdItemInfo extends BooleanFlag
{
  private String url;
  private String label;
  private String text;

  void setUrl(String paramString)
  {
    this.url = paramString;
  }

  String getUrl()
  {
    return this.url;
  }

  void setLabel(String paramString)
  {
    this.label = paramString;
  }

  String getLabel()
  {
    return this.label;
  }

  void setText(String paramString)
  {
    this.text = paramString;
  }

  String getText()
  {
    return this.text;
  }
}
