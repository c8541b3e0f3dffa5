/*
 * Carries a device's screen metrics (density, dpi and resolution per axis, orientation) and its
 * identifying strings (user agent, build, model, SIM and network codes, locale, SDK) as plain
 * mutable fields. Each field is reached through its own getter and setter pair, with no checks or
 * conversions between them. No field is given a value when an object is made, so each getter
 * returns null until its setter has run.
 */
package ir.valvitia.online.Utils;

import android.content.Context;
import android.view.WindowManager;

public class DeviceInfo {
	/**
	 * Boxed Float rather than float, so an unset value reads as null instead of 0; callers
	 * unboxing a getter result into a float must check for null first.
	 */
	Float Density, dpiX, dpiY, screenResolutionX, screenResolutionY;
	/**
	 * SDK and BuildNumber are Strings too, so nothing is parsed here and whatever text a setter
	 * receives comes back unchanged from its getter.
	 */
	String Orientation, UserAgent, Manufacture, Model, Device, Product, Brand,
			CPU_ABI, BuildNumber, MobileNumber, SIMCardSerial,
			MobileCountryOrNetworkCode, Local, SDK;

	public DeviceInfo(WindowManager winManager, Context context) {
	}

	public String getSDK() {
		return SDK;
	}

	public void setSDK(String SDK) {
		this.SDK = SDK;
	}

	public Float getDensity() {
		return Density;
	}

	public void setDensity(Float density) {
		Density = density;
	}

	public Float getDpiX() {
		return dpiX;
	}

	public void setDpiX(Float dpiX) {
		this.dpiX = dpiX;
	}

	public Float getDpiY() {
		return dpiY;
	}

	public void setDpiY(Float dpiY) {
		this.dpiY = dpiY;
	}

	public Float getScreenResolutionX() {
		return screenResolutionX;
	}

	public void setScreenResolutionX(Float screenResolutionX) {
		this.screenResolutionX = screenResolutionX;
	}

	public Float getScreenResolutionY() {
		return screenResolutionY;
	}

	public void setScreenResolutionY(Float screenResolutionY) {
		this.screenResolutionY = screenResolutionY;
	}

	public String getOrientation() {
		return Orientation;
	}

	public void setOrientation(String orientation) {
		Orientation = orientation;
	}

	public String getLocal() {
		return Local;
	}

	public void setLocal(String local) {
		Local = local;
	}

	public String getMobileCountryOrNetworkCode() {
		return MobileCountryOrNetworkCode;
	}

	public void setMobileCountryOrNetworkCode(
			String mobileCountryOrNetworkCode) {
		MobileCountryOrNetworkCode = mobileCountryOrNetworkCode;
	}

	public String getUserAgent() {
		return UserAgent;
	}

	public void setUserAgent(String userAgent) {
		UserAgent = userAgent;
	}

	public String getManufacture() {
		return Manufacture;
	}

	public void setManufacture(String manufacture) {
		Manufacture = manufacture;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	public String getDevice() {
		return Device;
	}

	public void setDevice(String device) {
		Device = device;
	}

	public String getProduct() {
		return Product;
	}

	public void setProduct(String product) {
		Product = product;
	}

	public String getBrand() {
		return Brand;
	}

	public void setBrand(String brand) {
		Brand = brand;
	}

	public String getCPU_ABI() {
		return CPU_ABI;
	}

	public void setCPU_ABI(String CPU_ABI) {
		this.CPU_ABI = CPU_ABI;
	}

	public String getBuildNumber() {
		return BuildNumber;
	}

	public void setBuildNumber(String buildNumber) {
		BuildNumber = buildNumber;
	}

	public String getMobileNumber() {
		return MobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		MobileNumber = mobileNumber;
	}

	public String getSIMCardSerial() {
		return SIMCardSerial;
	}

	public void setSIMCardSerial(String SIMCardSerial) {
		this.SIMCardSerial = SIMCardSerial;
	}
}
