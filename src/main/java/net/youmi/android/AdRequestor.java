/*
 * Talks to the ad server through static calls that share one pattern. Each call builds a request
 * with AdRequestBuilder, wraps it in a URL from AdRequestUrls, and reads the reply with
 * HttpConnector. The reply is JSON, and result.code >= 0 counts as success. sendStartUpLog,
 * sendAdAction and reportAdShown return only a boolean, loadAd returns an AdFetchResult that holds
 * an AdData, and requestAdDetail parses a detail reply into AdContent while driving a
 * ProgressListener. Errors are logged with numeric codes instead of being thrown. loadAd also
 * updates shared state: the AdConfig retry interval, AdManager.lastAdTime and the TimestampStore
 * time.
 */
package net.youmi.android;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

class AdRequestor {
	/**
	 * A fetch failure returns false right away without the "Start app." line. In every other case
	 * that line is logged with the result code, which stays -99 when the reply is null, empty or
	 * unparseable.
	 */
	static boolean sendStartUpLog(Context context, String firstTime, String lastTime, String latitude, String longitude, String extra) {
		int resultCode = -99;
		boolean isOk = false;
		String strExternInfo = PrefsReader.getExternInfo(context);
		try {
			AdLog.logDebug("sendStartUpLog5");

			String request = AdRequestUrls.buildStartUpUrl(AdRequestBuilder.buildStartUpRequest(context, firstTime, lastTime, latitude, longitude, extra));
			String responseContent = "";
			try {
				AdLog.logDebug("sendStartUpLog7");
				responseContent = HttpConnector.readResponseString(context, request);
			} catch (Exception e) {
				AdLog.logErrorCode(e.getMessage(), 173);
				return false;
			}

			if (responseContent != null && !responseContent.equals("")) {
				AdLog.logDebug("sendStartUpLog8 end");
				JSONObject jsonResult = new JSONObject(new JSONTokener(responseContent));
				// A reply without a "result" object throws here. The outer catch logs code 174 and
				// the method returns false.
				jsonResult = jsonResult.getJSONObject("result");
				resultCode = JsonHelper.optInt(jsonResult, "code", resultCode);
				if (resultCode >= 0) {
					isOk = true;
				}
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 174);
		}
		AdLog.logInfo("Start app." + resultCode + strExternInfo);
		return isOk;
	}

	/**
	 * Unlike sendStartUpLog, a fetch failure does not return early: responseContent stays empty
	 * and the method returns false. getInt throws when "code" is missing, and that is logged as
	 * 171.
	 */
	static boolean sendAdAction(Context context, int adId, String value, int code) {
		PrefsReader.getExternInfo(context);
		boolean isOk = false;
		try {
			String reqAddress = AdRequestUrls.buildEventUrl(AdRequestBuilder.buildEventRequest(context, adId, value, code));
			String responseContent = "";
			try {
				responseContent = HttpConnector.readResponseString(context, reqAddress);
			} catch (Exception e) {
				AdLog.logErrorCode(e.getMessage(), 170);
			}
			if (responseContent != null) {
				if (!responseContent.equals("")) {
					JSONObject jsonObject = new JSONObject(new JSONTokener(responseContent));
					jsonObject = jsonObject.getJSONObject("result");
					int resultCode = jsonObject.getInt("code");
					if (resultCode >= 0) {
						isOk = true;
					}
				}
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 171);
		}
		return isOk;
	}

	/**
	 * The outcomes are as follows. A fetch or parse exception marks the result failed and returns
	 * at once. A negative code marks it failed and stamps AdManager.lastAdTime. A null or empty
	 * reply leaves the result neither failed nor filled. A code >= 0 whose data can't be read
	 * gives no AdData and is still not marked failed. Every path logs one "Ad loaded." line.
	 */
	static AdFetchResult loadAd(Context context, int width, int height) {
		AdFetchResult adResult = new AdFetchResult();
		int resultCode = -99;
		String strExternInfo = PrefsReader.getExternInfo(context);
		String strSuccessInfo = "";
		int adId = -1;
		try {
			String reqAddress = AdRequestUrls.buildAdUrl(AdRequestBuilder.buildBannerRequest(context, width, height));
			String responseContent = "";
			try {
				responseContent = HttpConnector.readResponseString(context, reqAddress);
			} catch (Exception e) {
				AdLog.logError(e.getMessage());
				adResult.setFailed(true);
				AdLog.logInfo("Ad loaded." + resultCode + strExternInfo + strSuccessInfo + adId);
				return adResult;
			}
			if (responseContent != null) {
				if (!responseContent.equals("")) {
					AdLog.logDebug(responseContent);
					JSONObject jsonResult = new JSONObject(new JSONTokener(responseContent));
					JSONObject jObjResult = jsonResult.getJSONObject("result");
					resultCode = jObjResult.getInt("code");
					String msg = JsonHelper.optString(jObjResult, "msg");
					if (resultCode >= 0) {
						try {
							// "data" sits beside "result" at the top level of the reply, not
							// inside it.
							JSONObject jObjData = jsonResult.getJSONObject("data");

							String imgUrl = JsonHelper.optNullableString(jObjData, "img");
							adId = JsonHelper.optInt(jObjData, "adid", adId);
							String adText = JsonHelper.optNullableString(jObjData, "text");
							String clickUrl = JsonHelper.optNullableString(jObjData, "url");
							String sdUrl = JsonHelper.optNullableString(jObjData, "sd");
							// The ad type defaults to 1 when "type" is absent, and the open type
							// below also defaults to 1.
							int adType = JsonHelper.optInt(jObjData, "type", 1);
							// type and opentype are appended as digits. For example, type 2
							// and opentype 1 log "21" in the "Ad loaded." line.
							strSuccessInfo += adType;
							int openType = 1;
							openType = JsonHelper.optInt(jObjData, "opentype", openType);
							strSuccessInfo += openType;

							int retryInterval = -1;
							retryInterval = JsonHelper.optInt(jObjData, "rqivsec", retryInterval);
							// Only a positive rqivsec changes the shared retry interval. For
							// example, 30 sets it to 30, while 0, a negative value or a missing
							// key leaves it as it was.
							if (retryInterval > 0) {
								AdConfig.setRetryInterval(retryInterval);
							}
							AdData adData = AdData.create(context, adId, sdUrl, adText, clickUrl, imgUrl, adType, openType);
							adResult.setAdData(adData);
						} catch (Exception je) {
							AdLog.logErrorCode(je.getMessage(), 166);
						}
					} else {
						adResult.setFailed(true);
						if (msg != null) {
							AdLog.logError(msg);
						}
						// Records when the server refused an ad, in state shared through
						// AdManager.
						AdManager.lastAdTime = System.currentTimeMillis();
					}
				} else {
					AdLog.logDebug("content is empty");
				}
			} else {
				AdLog.logDebug("content is null");
			}
		} catch (Exception e) {
			adResult.setFailed(true);
			AdLog.logInfo("Ad loaded." + resultCode + strExternInfo + strSuccessInfo + adId);
			return adResult;
		}
		// Reached after success, a server refusal, or a null or empty reply. Only these paths
		// update the TimestampStore, and a failure there is logged as 168.
		AdLog.logInfo("Ad loaded." + resultCode + strExternInfo + strSuccessInfo + adId);
		try {
			TimestampStore.getInstance().updateLastTime(context);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 168);
		}
		return adResult;
	}

	/**
	 * The code is read with a -99 default, so a reply whose "result" lacks "code" returns false. A
	 * fetch failure leaves the reply empty and also returns false. "Ad showed." is always logged
	 * with the final code.
	 */
	static boolean reportAdShown(Context context, int adId, String adContent) {
		int resultCode = -99;
		String strExternInfo = PrefsReader.getExternInfo(context);
		boolean isOk = false;
		try {
			String reqAddress = AdRequestUrls.buildShowUrl(AdRequestBuilder.buildShowRequest(context, adId, adContent));
			String responseContent = "";
			try {
				responseContent = HttpConnector.readResponseString(context, reqAddress);
			} catch (Exception e) {
				AdLog.logErrorCode(e.getMessage(), 177);
			}
			if (responseContent != null) {
				if (!responseContent.equals("")) {
					JSONObject jsonObject = new JSONObject(new JSONTokener(responseContent));
					jsonObject = jsonObject.getJSONObject("result");
					resultCode = JsonHelper.optInt(jsonObject, "code", resultCode);
					if (resultCode >= 0) {
						isOk = true;
					}
				}
			}

		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 178);
		}
		AdLog.logInfo("Ad showed." + resultCode + strExternInfo);
		return isOk;
	}

	/**
	 * Progress runs in order: showConnecting if there is a listener, then showReceiving, the
	 * fetch, and showReceiveDone. null is returned only when an exception reaches the outer catch,
	 * for example malformed JSON or a missing "result". Every other path returns an AdLoadResult
	 * through buildAdResult, which carries content only for a code >= 0 with a "data" object.
	 */
	static AdLoadResult requestAdDetail(final Context context, int adId, String adContent, OpenMode openMode, ProgressListener listener) {
		AdLoadResult resultObj = new AdLoadResult();
		int resultCode = -99;
		resultObj.setErrorCode(resultCode);
		resultObj.setOpenMode(openMode);
		AdContent adm = null;
		// Logged as a trailing 1 or 0 on the "Ad Clicked." line.
		int pic = PrefsReader.isPicEnabled(context) ? 1 : 0;
		try {
			String request = AdRequestUrls.buildClickUrl(AdRequestBuilder.buildClickRequest(context, adId, adContent));
			try {
				if (listener != null) {
					AdCore.getInstance().getController().getProgressNotifier().showConnecting(listener);
				}
			} catch (Exception e) {
				AdLog.logErrorCode(e.getMessage(), 138);
			}

			String responseContent = "";
			try {
				// showReceiving is called even with a null listener, unlike showConnecting and
				// showReceiveDone. Its exceptions are ignored.
				AdCore.getInstance().getController().getProgressNotifier().showReceiving(listener);
			} catch (Exception e) {
			}

			try {
				responseContent = HttpConnector.readResponseString(context, request);
				try {
					if (listener != null) {
						AdCore.getInstance().getController().getProgressNotifier().showReceiveDone(listener);
					}
				} catch (Exception e) {
					AdLog.logErrorCode(e.getMessage(), 143);
				}
			} catch (Exception e) {
				AdLog.logErrorCode(e.getMessage(), 144);
				// On fetch failure the listener gets onCancel as its only completion callback on
				// this path. The method then returns code -99 with no content.
				try {
					if (listener != null) {
						listener.onCancel();
					}
				} catch (Exception e2) {
					AdLog.logErrorCode(e2.getMessage(), 145);
				}

				return buildAdResult(resultObj, resultCode, null, pic);
			}

			if (responseContent != null) {
				if (!responseContent.equals("")) {
					// Malformed JSON throws to the outer catch, which returns null without calling
					// listener.onCancel.
					JSONObject json = new JSONObject(new JSONTokener(responseContent.toString()));
					JSONObject jObj = json.getJSONObject("result");
					try {
						resultCode = JsonHelper.optInt(jObj, "code", resultCode);
					} catch (Exception e) {
						try {
							if (listener != null) {
								listener.onCancel();
							}
						} catch (Exception e2) {
							AdLog.logErrorCode(e2.getMessage(), 147);
						}

						return buildAdResult(resultObj, resultCode, null, pic);
					}

					String msg = JsonHelper.optString(jObj, "msg");
					// A negative code only logs the server message, and adm stays null.
					if (resultCode < 0) {
						AdLog.logError(msg);
					} else {
						// get data
						JSONObject jObjData = null;
						boolean hasData = false;
						// isNull is true for a missing key or a JSON null. A "data" value that is
						// not an object makes getJSONObject throw, which is swallowed and leaves
						// jObjData null.
						if (!json.isNull("data")) {
							hasData = true;
						}

						try {
							if (hasData)
								jObjData = json.getJSONObject("data");
						} catch (Exception e) {
						}

						if (jObjData != null) {
							// Each optional section has its own try, so a malformed section is
							// dropped alone and the fields set before it stay.
							try {
								adm = new AdContent();
								String imgurl = JsonHelper.optNullableString(jObjData, "imgurl");
								adm.setImgUrl(imgurl);

								int adid = 0;
								adid = JsonHelper.optInt(jObjData, "adid", adid);
								adm.setAdId(adid);

								String header = JsonHelper.optNullableString(jObjData, "header");
								adm.setHeader(header);

								String title = JsonHelper.optNullableString(jObjData, "title");
								adm.setTitle(title);

								String content = JsonHelper.optNullableString(jObjData, "content");
								adm.setContent(content);

								// 联系方式 - Contact Links
								try {
									if (!jObjData.isNull("contactways")) {
										JSONArray ju = jObjData.getJSONArray("contactways");
										if (ju != null) {
											int uu = ju.length();
											if (uu > 0) {
												// A bad field inside one entry skips only that
												// entry. A non-object entry makes getJSONObject
												// throw to the catch below, which drops the whole
												// contact list.
												ArrayList<AdViewState> uvl = new ArrayList<AdViewState>(uu);
												for (int i = 0; i < uu; i++) {
													JSONObject itm = ju.getJSONObject(i);
													if (itm != null) {
														try {
															AdViewState contact = new AdViewState();
															contact.setNumber(getJsonString(itm, "num"));
															contact.setSmsBody(getJsonString(itm, "smsdf"));
															contact.setMode(JsonHelper.optInt(itm, "type", 0));
															AdLog.logDebug("num:" + contact.getNumber());
															uvl.add(contact);
														} catch (Exception se) {
															AdLog.logErrorCode(se.getMessage(), 149);
														}
													}
												}
												// Set even if every entry was skipped, giving an
												// empty list rather than none.
												adm.setContactWays(uvl);
											}
										}
									}
								} catch (Exception e) {
									AdLog.logErrorCode(e.getMessage(), 150);
								}

								// extra contact ways
								try {
									if (!jObjData.isNull("extracontactways")) {
										JSONObject exObj = jObjData.getJSONObject("extracontactways");
										if (exObj != null) {
											// Only the four fields read here are filled, and a
											// missing key leaves that field as returned by
											// optNullableString.
											AdItem ex = new AdItem();
											ex.setEmail(JsonHelper.optNullableString(exObj, "email"));
											ex.setFax(JsonHelper.optNullableString(exObj, "fax"));
											ex.setQq(JsonHelper.optNullableString(exObj, "qq"));
											ex.setMsn(JsonHelper.optNullableString(exObj, "msn"));
											adm.setExtraContactWays(ex);
										}
									}
								} catch (Exception e) {
									AdLog.logErrorCode(e.getMessage(), 151);
								}

								try { // loc array
									if (!jObjData.isNull("locations")) {
										JSONArray jlo = jObjData.getJSONArray("locations");
										if (jlo != null) {
											int lc = jlo.length();
											if (lc > 0) {
												// As with contacts, a non-object element aborts the
												// whole list through the outer catch and code 153.
												ArrayList<AdLocation> lcl = new ArrayList<AdLocation>(lc);
												for (int i = 0; i < lc; i++) {
													JSONObject entry = jlo.getJSONObject(i);
													if (adm != null) {
														try {
															AdLocation location = new AdLocation();
															location.setLocationId(JsonHelper.optString(entry, "lcid"));
															location.setLatitude(JsonHelper.optNullableString(entry, "lat"));
															location.setLongitude(JsonHelper.optNullableString(entry, "lon"));
															location.setTitle(JsonHelper.optString(entry, "title"));
															location.setMapUrl(JsonHelper.optNullableString(entry, "url"));
															lcl.add(location);
														} catch (Exception le) {
															AdLog.logErrorCode(le.getMessage(), 152);
														}
													}
												}
												adm.setLocations(lcl);
											}
										}
									}
								} catch (Exception ee) {
									AdLog.logErrorCode(ee.getMessage(), 153);
								}

								try { // downloads
									if (!jObjData.isNull("downloads")) {
										JSONArray jlo = jObjData.getJSONArray("downloads");
										if (jlo != null) {
											int lc = jlo.length();
											if (lc > 0) {
												// The length is kept as the string from the reply,
												// with no number conversion.
												ArrayList<DownloadInfo> lcnl = new ArrayList<DownloadInfo>(lc);
												for (int i = 0; i < lc; i++) {
													JSONObject entry = jlo.getJSONObject(i);
													if (adm != null) {
														try {
															DownloadInfo lo = new DownloadInfo();
															lo.setDlid(getJsonString(entry, "dlid"));
															lo.setLen(getJsonString(entry, "len"));
															lo.setUrl(getJsonString(entry, "url"));
															lo.setTitle(getJsonString(entry, "title"));
															lcnl.add(lo);
														} catch (Exception le) {
															AdLog.logErrorCode(le.getMessage(), 154);
														}
													}
												}
												adm.setDownloads(lcnl);
											}
										}
									}
								} catch (Exception ee) {
									AdLog.logErrorCode(ee.getMessage(), 155);
								}

								try {// waps
									if (!jObjData.isNull("waps")) {
										JSONArray jwaps = jObjData.getJSONArray("waps");
										if (jwaps != null) {
											int wl = jwaps.length();
											if (wl > 0) {
												// A failed entry is logged as 156 and skipped, and a
												// non-object element drops the whole list through
												// code 157.
												ArrayList<AdItemInfo> ls = new ArrayList<AdItemInfo>(wl);
												for (int i = 0; i < wl; i++) {
													JSONObject entry = jwaps.getJSONObject(i);
													if (adm != null) {
														try {
															AdItemInfo wap = new AdItemInfo();
															wap.setUrl(getJsonString(entry, "url"));
															wap.setTitle(getJsonString(entry, "title"));
															wap.setWapId(JsonHelper.optString(entry, "wapid"));
															ls.add(wap);
														} catch (Exception je) {
															AdLog.logErrorCode(je.getMessage(), 156);
														}
													}
												}
												adm.setWaps(ls);
											}
										}
									}
								} catch (Exception e) {
									AdLog.logErrorCode(e.getMessage(), 157);
								}

								try { // search
									if (!jObjData.isNull("search")) {
										JSONObject searchj = jObjData.getJSONObject("search");
										if (searchj != null) {
											// "search" is a single object, not an array, so at
											// most one search entry is set.
											AdInfo se = new AdInfo();
											se.setLogoUrl(getJsonString(searchj, "logourl"));
											se.setSearchId(getJsonString(searchj, "shid"));
											se.setTitle(getJsonString(searchj, "title"));
											se.setUrl(getJsonString(searchj, "url"));
											se.setKeyword(JsonHelper.optNullableString(searchj, "keyword"));
											adm.setSearch(se);
										}
									}
								} catch (Exception e) {
									AdLog.logErrorCode(e.getMessage(), 158);
								}
							} catch (Exception e) {
								AdLog.logErrorCode(e.getMessage(), 160);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 162);
			return null;
		}
		resultObj.setAd(adm);
		resultObj.setErrorCode(resultCode);
		resultObj.setOpenMode(openMode);
		return buildAdResult(resultObj, resultCode, adm, pic);
	}

	/**
	 * Returns null for a missing key or a JSON null. Any exception is logged as 163 and also gives
	 * null.
	 */
	static String getJsonString(JSONObject itm, String key) {
		String result = null;
		try {
			if (!itm.isNull(key)) {
				result = itm.getString(key);
			}
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 163);
		}
		return result;
	}

	/**
	 * A null resultObj is replaced with a new one. The log joins the code and the pic digit, so
	 * code 0 with pic 1 logs "Ad Clicked.01" and code -99 with pic 0 logs "Ad Clicked.-990".
	 */
	private static AdLoadResult buildAdResult(AdLoadResult resultObj, int resultCode, AdContent adm, int pic) {
		try {
			if (resultObj == null) {
				resultObj = new AdLoadResult();
			}
			resultObj.setErrorCode(resultCode);
			resultObj.setAd(adm);
			AdLog.logInfo("Ad Clicked." + resultCode + pic);
		} catch (Exception e) {
			AdLog.logErrorCode(e.getMessage(), 175);
		}
		return resultObj;
	}
}
