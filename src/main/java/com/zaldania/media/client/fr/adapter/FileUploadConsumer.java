/*
 * Declares a Thread subclass that holds only a class-name tag, and whose isStop reports true on
 * every call.
 */
package com.zaldania.media.client.fr.adapter;

public class FileUploadConsumer extends Thread {
  static final String CNAME = FileUploadConsumer.class.getSimpleName();

  public FileUploadConsumer() {}

  /**
   * 
   * @param isStop
   *          true为停止线程
   */
  public void setStop(boolean isStop) {

  }

  /**
   * true线程停止
   */
  public boolean isStop() {
    return true;
  }
}
