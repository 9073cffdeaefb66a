/*
 * Stand-in for lzy ImagePicker's picked image (not served on Maven Central): the file path of the
 * image, as ImageGridActivity returns it under "extra_result_items".
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
