/*
 * Reuses GroupListResult's layout unchanged and adds no fields or methods.
 */
package com.quanorio.tougu.module.group.jsonbean;

public class NewInvesterVipResult extends GroupListResult {
}
