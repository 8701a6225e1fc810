// Stand-in for the Baidu location SDK's BDLocation: one fix, with its coordinates and address.
// A failed fix has no city, district or street.
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;
	private final String mDistrict;
	private final String mStreet;

	BDLocation(double latitude, double longitude, String city, String district, String street) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mDistrict = district;
		mStreet = street;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}
}
