/*
 * Plain holder for one place the popup can show: an id, a latitude and a longitude kept as
 * strings, a title and a map URL. Nothing here parses or checks a value, so a coordinate that is
 * not a number is not rejected.
 */
package net.youmi.android;

/**
 * One "locations" entry of the popup. Fields start null, and setters store values unchanged.
 */
class AdLocation {
	private String locationId;
	private String latitude;
	private String longitude;
	private String title;
	private String mapUrl;

	void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	String getLocationId() {
		return locationId;
	}

	void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	String getLatitude() {
		return latitude;
	}

	void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	String getLongitude() {
		return longitude;
	}

	void setTitle(String title) {
		this.title = title;
	}

	String getTitle() {
		return title;
	}

	void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	String getMapUrl() {
		return mapUrl;
	}
}
