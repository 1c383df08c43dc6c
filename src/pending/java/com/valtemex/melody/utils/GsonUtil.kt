package com.valtemex.melody.utils

import g.j.d.a0.p.h_2
import g.j.d.f_2
import g.j.d.g_2

import java.util.Collections

object GsonUtil {
    /**
     * 创建Gson，并通过反射把factories中的内置adapter替换为MapTypeAdapter.FACTORY
     * 替换失败时返回未修改的Gson
     */
    fun getCusGson(): f_2? {
        //通过GsonBuilder
        val gson = g_2()
            .d()
        try {
            //替换内置的adapter
            val listField = f_2::class.java
                .getDeclaredField("e")
                .apply { isAccessible = true }
            val list = listField.get(gson)
            val declaredClasses = Collections::class.java.declaredClasses
            var unmodifiableList = -1
            declaredClasses.forEach {
                // The list read from field "e" is wrapped as read-only, so the inner "list" field
                // is opened to change the factories in place.
                if ("java.util.Collections\$UnmodifiableList" == it.name) {
                    val declaredField = it.getDeclaredField("list")
                        .apply { isAccessible = true }
                    val factories = declaredField.get(list) as MutableList<Any>
                    // If the factory is not found, the index stays -1, the assignment throws, and
                    // the catch returns the unchanged Gson.
                    unmodifiableList = factories.indexOf(h_2.b_3)
                    factories[unmodifiableList] =
                        MapTypeAdapter.FACTORY
                    // Returns after the first matching wrapper class, so the replacement happens
                    // at most once.
                    return gson
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return gson
    }
}
