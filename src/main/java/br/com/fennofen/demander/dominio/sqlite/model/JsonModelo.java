package br.com.fennofen.demander.dominio.sqlite.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;

/**
 * JSON of a model: one key per stored field (the same names as the table's columns), dates as
 * "yyyy-MM-dd HH:mm:ss"; the id of the local row goes under "id".
 */
public class JsonModelo {

    public static JSONObject paraJson(Object obj) {
        JSONObject json = new JSONObject();
        try {
            for (Class<?> k = obj.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || json.has(f.getName())) continue;
                    Class<?> t = f.getType();
                    if (!(t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class || t == Date.class)) continue;
                    f.setAccessible(true);
                    Object valor = f.get(obj);
                    if (valor instanceof Date) valor = BaseDAO.formatarData((Date) valor);
                    json.put(f.getName(), valor == null ? JSONObject.NULL : valor);
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
