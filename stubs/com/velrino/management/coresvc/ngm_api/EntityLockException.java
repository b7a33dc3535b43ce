// Stand-in for the management server's error of the same name; nothing in this stand-in raises it.
package com.velrino.management.coresvc.ngm_api;

public class EntityLockException extends Exception {
}
