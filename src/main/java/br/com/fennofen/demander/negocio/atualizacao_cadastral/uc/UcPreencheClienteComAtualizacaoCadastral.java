/*
 * Parses the update's JSON and looks at each non-static field declared directly in Cliente,
 * leaving inherited fields out. When the field's name is a key in the JSON, it writes the value
 * onto the given customer by reflection, converted by the field's type. JSON keys with no matching
 * field are ignored, and fields missing from the JSON keep their current value. Both setters must
 * be called before executar.
 */
package br.com.fennofen.demander.negocio.atualizacao_cadastral.uc;

import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.model.AtualizacaoCadastral;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * Applies a pending registration update onto the customer shown in the form.
 */
public class UcPreencheClienteComAtualizacaoCadastral {

    private Cliente cliente;
    private AtualizacaoCadastral atualizacaoCadastral;

    public UcPreencheClienteComAtualizacaoCadastral setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public UcPreencheClienteComAtualizacaoCadastral setAtualizacaoCadastral(AtualizacaoCadastral atualizacaoCadastral) {
        this.atualizacaoCadastral = atualizacaoCadastral;
        return this;
    }

    /** Each field named in the update's JSON takes its value (dates as the DAOs write them). */
    public void executar() {
        try {
            JSONObject dados = new JSONObject(atualizacaoCadastral.getDadosJson());
            for (Field f : Cliente.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !dados.has(f.getName())) continue;
                f.setAccessible(true);
                Object valor = dados.isNull(f.getName()) ? null : dados.get(f.getName());
                Class<?> tipo = f.getType();
                // A JSON null clears object fields but leaves primitive fields unchanged, since a
                // primitive cannot hold null.
                if (valor == null) {
                    if (!tipo.isPrimitive()) f.set(cliente, null);
                } else if (tipo == String.class) {
                    f.set(cliente, String.valueOf(valor));
                } else if (tipo == Date.class) {
                    f.set(cliente, BaseDAO.lerData(String.valueOf(valor)));
                } else if (tipo == boolean.class || tipo == Boolean.class) {
                    f.set(cliente, dados.getBoolean(f.getName()));
                } else if (tipo == double.class || tipo == Double.class) {
                    f.set(cliente, dados.getDouble(f.getName()));
                } else {
                    // Every field type not handled above is written as an int read from the JSON.
                    f.set(cliente, dados.getInt(f.getName()));
                }
            }
        } catch (Exception e) {
            // Any parse or reflection failure, such as a JSON value that does not fit the field,
            // becomes an unchecked exception. Fields set before the failure keep their new values.
            throw new IllegalStateException(e);
        }
    }
}
