/*
 * Empty package-private base shared by the tag, post and topic contracts.
 */
package com.sohu.club.provider;

abstract class ProviderContract {
}
