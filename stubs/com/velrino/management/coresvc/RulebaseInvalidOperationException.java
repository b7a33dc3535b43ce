// Stand-in for the management server's error of the same name; nothing in this stand-in raises it.
package com.velrino.management.coresvc;

public class RulebaseInvalidOperationException extends Exception {
}
