/*
 * Empty marker interface; FragmentThunder implements it to register with ThunderObserver.
 */
package com.galvivo.module.download;

public interface IDownloadInterface {

}
