/*
 * Response that carries a list of UserInvitationItem rows in addition to the BaseResult fields;
 * the list is null until setList is called.
 */
package com.pelnevan.app.cld.result;

import com.pelnevan.app.cld.bean.UserInvitationItem;

import java.util.List;

public class UserInvitationResult extends BaseResult {

	private List<UserInvitationItem> list;

	public List<UserInvitationItem> getList() {
		return list;
	}

	public void setList(List<UserInvitationItem> list) {
		this.list = list;
	}
}
