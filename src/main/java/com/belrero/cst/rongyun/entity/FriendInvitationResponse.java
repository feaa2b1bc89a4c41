package com.belrero.cst.rongyun.entity;

public class FriendInvitationResponse {
}
