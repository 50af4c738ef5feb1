/*
 * Uses reflection over the generated R class to check that resource ids follow the packed layout.
 * Each id's top byte must be the app package 0x7f, each nested class needs its own type byte, and
 * no id may repeat. The second test checks that every styleable index points at its attribute in
 * its array.
 */
package com.pelroza.verticalgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class RTest {

    @Test
    public void everyResourceIdIsInTheAppPackageWithOneTypeBytePerClassAndNoRepeat() throws Exception {
        // Maps each type byte to the first class that claimed it, so a second class with the same
        // byte makes put return non-null.
        Map<Integer, String> typeOwners = new HashMap<Integer, String>();
        Map<Integer, String> idOwners = new HashMap<Integer, String>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // Skipped because its fields are indexes and arrays rather than ids; the second test
            // covers it.
            if (type == R.styleable.class) {
                continue;
            }
            Integer typeByte = null;
            for (Field field : type.getFields()) {
                String name = type.getSimpleName() + "." + field.getName();
                int id = field.getInt(null);
                // The unsigned shift keeps the top byte positive, so 0x7f040001 gives 0x7f.
                assertEquals(name + " package", 0x7f, id >>> 24);
                if (typeByte == null) {
                    // For 0x7f040001 this gives 0x04.
                    typeByte = (id >> 16) & 0xff;
                    assertNull(name + " type byte taken by another class",
                            typeOwners.put(typeByte, type.getSimpleName()));
                }
                assertEquals(name + " type byte", typeByte.intValue(), (id >> 16) & 0xff);
                assertNull(name + " repeats an id", idOwners.put(id, name));
            }
        }
        // Keeps the test from passing when reflection finds no fields.
        assertTrue(idOwners.size() > 0);
    }

    @Test
    public void everyStyleableIndexPointsAtItsAttributeInItsArray() throws Exception {
        Map<String, int[]> arrays = new HashMap<String, int[]>();
        for (Field field : R.styleable.class.getFields()) {
            if (field.getType() == int[].class) {
                arrays.put(field.getName(), (int[]) field.get(null));
            }
        }
        for (Field field : R.styleable.class.getFields()) {
            if (field.getType() != int.class) {
                continue;
            }
            String name = field.getName();
            String array = null;
            // The longest matching prefix wins, so A_B_c resolves to array A_B rather than A when
            // both exist.
            for (String candidate : arrays.keySet()) {
                if (name.startsWith(candidate + "_")
                        && (array == null || candidate.length() > array.length())) {
                    array = candidate;
                }
            }
            assertNotNull(name + " names no array", array);
            int index = field.getInt(null);
            int[] attrs = arrays.get(array);
            assertTrue(name + " = " + index + " outside " + array, index >= 0 && index < attrs.length);
            String attr = name.substring(array.length() + 1);
            // Framework attributes carry package byte 0x01 and have no R.attr field to compare
            // against.
            if (attr.startsWith("android_")) {
                assertEquals(name + " framework package", 0x01, attrs[index] >>> 24);
            } else {
                assertEquals(name, R.attr.class.getField(attr).getInt(null), attrs[index]);
            }
        }
    }
}
