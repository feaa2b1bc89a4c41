package com.belrero.cst.rongyun.reseponse;

public class UserRelationshipResponse {
}
