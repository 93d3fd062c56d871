/*
 * Holds the seven texts of the subscription and login screen as plain properties. Each starts as
 * an empty string, so a getter returns "" rather than null until set, though a setter given null
 * stores null. SearchableActivityTest sets one on the search screen's text field and checks that
 * SubscriptionScreen, started from that screen, shows it.
 */
package com.galderio.litigator.model;

/**
 * The subscription and login texts that the subscription screen shows.
 */
public class DynamicText {

	private String subscriptionText1 = "";
	private String subscriptionText2 = "";
	private String loginText1 = "";
	private String loginText2 = "";
	private String usernameLabel = "";
	private String passwordLabel = "";
	/**
	 * With this default empty value SearchableActivityTest sees the forgot-password view hidden.
	 */
	private String forgotPasswordUrl = "";

	public String getSubscriptionText1() { return subscriptionText1; }
	public void setSubscriptionText1(String subscriptionText1) { this.subscriptionText1 = subscriptionText1; }

	public String getSubscriptionText2() { return subscriptionText2; }
	public void setSubscriptionText2(String subscriptionText2) { this.subscriptionText2 = subscriptionText2; }

	public String getLoginText1() { return loginText1; }
	public void setLoginText1(String loginText1) { this.loginText1 = loginText1; }

	public String getLoginText2() { return loginText2; }
	public void setLoginText2(String loginText2) { this.loginText2 = loginText2; }

	public String getUsernameLabel() { return usernameLabel; }
	public void setUsernameLabel(String usernameLabel) { this.usernameLabel = usernameLabel; }

	public String getPasswordLabel() { return passwordLabel; }
	public void setPasswordLabel(String passwordLabel) { this.passwordLabel = passwordLabel; }

	public String getForgotPasswordUrl() { return forgotPasswordUrl; }
	public void setForgotPasswordUrl(String forgotPasswordUrl) { this.forgotPasswordUrl = forgotPasswordUrl; }
}
