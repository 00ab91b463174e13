/*
 * Base of the login and payment outcomes: an immutable status and a message, which are later
 * passed back to the page.
 */
package shop.amusic.mall.models;

// 其他应用返回的结果：status 1 为成功，0 为其他
public class Result {

    private int status;
    private String message;

    public Result(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
