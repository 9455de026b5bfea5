// Stands in for COS's server-side error; the local bucket folder never raises one.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
}
