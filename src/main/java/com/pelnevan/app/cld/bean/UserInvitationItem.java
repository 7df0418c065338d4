/*
 * Plain holder that pairs a phone number string with a creation Date; both stay null until set,
 * and the setters store whatever they are given.
 */
package com.pelnevan.app.cld.bean;

import java.util.Date;

public class UserInvitationItem {
	private String invitationMobilePhone;

	private Date invitationCreateDatetime;

	public Date getInvitationCreateDatetime() {
		return invitationCreateDatetime;
	}

	public void setInvitationCreateDatetime(Date invitationCreateDatetime) {
		this.invitationCreateDatetime = invitationCreateDatetime;
	}

	public String getInvitationMobilePhone() {
		return invitationMobilePhone;
	}

	public void setInvitationMobilePhone(String invitationMobilePhone) {
		this.invitationMobilePhone = invitationMobilePhone;
	}
}
