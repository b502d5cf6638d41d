/*
 * Holds a private, initially empty list of download task strings.
 */
package com.solririo.pandora;

import java.util.ArrayList;
import java.util.List;

public class Downloader {

    private List<String> tasks=new ArrayList<String>();

}
