package com.norvavio.vipin.villagemarket.ModelClasses;

/** Named by ImageAdapter as a field type; nothing reads or writes it. */
public class ImageDataClass {
}
