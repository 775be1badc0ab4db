/*
 * Package-private factory that makes an XMLDeclReader from a byte buffer and a length.
 */
package com.seldevia.xml.common;

/**
 * @exclude
 */
interface ReaderFactory
{
  public XMLDeclReader createReader(byte[] buf, int nLen);
}
