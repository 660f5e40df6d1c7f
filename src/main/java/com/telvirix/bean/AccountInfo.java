/*
 * Holds one account's name, password, type, temporary-account flag and third-party uid in public
 * fields; the getters only return them, and the constructor prints the uid to standard output.
 */
package com.telvirix.bean;

public class AccountInfo {
	public String mAccount;
	public String mPassword;
	public String mType;
	public boolean mIsTempAccount;
	public String mThirdPartyUId;
	
	public AccountInfo(String account, String password, boolean isTempAccount, String type, String thirdPartyUId) {
		mAccount = account;
		mPassword = password;
		mIsTempAccount = isTempAccount;
		mType = type;
		mThirdPartyUId = thirdPartyUId;
		System.out.println("AccountInfo=======mThirdPartyUId==" + mThirdPartyUId);
	}
	
	public String getAccount() {
		return mAccount;
	}
	
	public String getPassword() {
		return mPassword;
	}
	
	public boolean isTempAccount() {
		return mIsTempAccount;
	}
	
	public String getType() {
		return mType;
	}
	
	public String getThirdPartyUId() {
		return mThirdPartyUId;
	}
}
