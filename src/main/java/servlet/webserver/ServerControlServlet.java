/*
 * Runs one control command per request: a serialized Integer or numeric String is read from the
 * body, mapped to a command code, and answered with a serialized Boolean. Code -3 returns
 * HttpServer.start(), -4 returns HttpServer.isDown(), -1 and -2 reply and then end the JVM, and
 * other codes reply false.
 */
package servlet.webserver;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import servlet.http.HttpServer;

public class ServerControlServlet extends HttpServlet {

    public void service(HttpServletRequest request,
                        HttpServletResponse response) throws ServletException, IOException {
        ServletInputStream inputStream = ((ServletRequest) request).getInputStream();
        ServletOutputStream outputStream = ((ServletResponse) response).getOutputStream();
        ObjectInputStream objectIn = new ObjectInputStream(inputStream);
        // a command is an Integer or a String: no other class is read
        objectIn.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.Integer;java.lang.Number;java.lang.String;!*"));
        // Creating this stream writes the serialization header at once, so even a reply with no
        // object carries it.
        ObjectOutputStream objectOut = new ObjectOutputStream(outputStream);
        Object value = null;
        try {
            value = objectIn.readObject();
        } catch (Exception e) {
            // A read failure, including a class the filter rejects, ends the request with no
            // Boolean written.
            objectOut.close();
            objectIn.close();
            return;
        }
        boolean result = false;
        // A null object gets no reply object.
        if (value != null) {
            int e = 0;
            if (value instanceof Integer) {
                e = ((Integer) value).intValue();
            } else {
                e = Integer.parseInt((String) value);
            }
            if (e == -2) {
                objectOut.writeObject(new Boolean(true));
                // Closing flushes the reply before System.exit stops the whole JVM.
                objectOut.close();
                objectIn.close();
                System.exit(0);
            } else if (e == -3) {
                result = HttpServer.start();
            } else if (e == -4) {
                result = HttpServer.isDown();
            } else if (e == -1) {
                // result is still false here, since no branch has set it.
                objectOut.writeObject(new Boolean(result));
                objectOut.close();
                objectIn.close();
                System.exit(0);
            }
            // Reached for -3, -4 and unlisted codes, which answer false.
            objectOut.writeObject(new Boolean(result));
        }
        objectOut.close();
        objectIn.close();
    }
}
