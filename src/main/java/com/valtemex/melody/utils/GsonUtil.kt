/*
 * Builds a default Gson, then reaches into its private factories list by reflection and overwrites
 * the built-in object adapter factory with MapTypeAdapter.FACTORY in place. The list keeps its
 * order and size, and both exits return the same non-null instance.
 */
package com.valtemex.melody.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.internal.bind.ObjectTypeAdapter

import java.util.Collections

object GsonUtil {
    /**
     * 创建Gson，并通过反射把factories中的内置adapter替换为MapTypeAdapter.FACTORY
     * 替换失败时返回未修改的Gson
     */
    fun getCusGson(): Gson? {
        //通过GsonBuilder
        val gson = GsonBuilder()
            .create()
        try {
            //替换内置的adapter
            val listField = Gson::class.java
                .getDeclaredField("factories")
                .apply { isAccessible = true }
            // This value is the read-only wrapper, so the matching wrapper class is looked up
            // among Collections' nested classes.
            val list = listField.get(gson)
            val declaredClasses = Collections::class.java.declaredClasses
            var factoryIndex = -1
            declaredClasses.forEach {
                // The list read from field "factories" is wrapped as read-only, so the inner "list" field
                // is opened to change the factories in place.
                if ("java.util.Collections\$UnmodifiableList" == it.name) {
                    val declaredField = it.getDeclaredField("list")
                        .apply { isAccessible = true }
                    val factories = declaredField.get(list) as MutableList<Any>
                    // If no equal factory is found, indexOf gives -1 and the assignment below
                    // throws, so the list is left unchanged.
                    factoryIndex = factories.indexOf(ObjectTypeAdapter.getFactory(ToNumberPolicy.DOUBLE))
                    factories[factoryIndex] =
                        MapTypeAdapter.FACTORY
                    return gson
                }
            }
        } catch (e: Exception) {
            // Any reflection failure is only printed, and callers still get Gson's stock adapters.
            e.printStackTrace()
        }
        return gson
    }
}
