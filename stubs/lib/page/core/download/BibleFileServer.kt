package lib.page.core.download

import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * Stands for the remote host that the Bible list's databases are downloaded from: a tiny HTTP
 * server on this machine that serves the files of the folder [root] by file name, whatever the
 * folders of the URL (GET /bibles/1077/bible_1078.db -> root/bible_1078.db, with Content-Length;
 * 404 when there is no such file). The app's default download base (BibleListBase,
 * "http://127.0.0.1:8765/bibles/", kept under BibleListBase.DOWNLOAD_BASE_KEY) points at it on
 * port 8765. Run alone: `BibleFileServer tools/sample-data/download [port]`.
 */
class BibleFileServer(private val root: File, port: Int = 0) {
    private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())

    val port: Int
        get() = server.localPort

    /** The URL of the served folder, ending in "/". */
    val baseUrl: String
        get() = "http://127.0.0.1:$port/"

    fun start(): BibleFileServer {
        thread(isDaemon = true, name = "bible-file-server") {
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { serve(socket) }
            }
        }
        return this
    }

    fun stop() = server.close()

    private fun serve(socket: Socket) = socket.use {
        val request = it.getInputStream().bufferedReader().readLine() ?: return@use
        val name = request.split(" ").getOrNull(1)?.substringBefore('?')?.substringAfterLast('/') ?: ""
        val file = File(root, name)
        val out = it.getOutputStream()
        if (name.isEmpty() || name == ".." || !file.isFile) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
        } else {
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n" +
                "Content-Length: ${file.length()}\r\nConnection: close\r\n\r\n").toByteArray())
            file.inputStream().use { input -> input.copyTo(out) }
        }
        out.flush()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BibleFileServer(File(args.getOrElse(0) { "." }), args.getOrNull(1)?.toInt() ?: 8765).start()
            println("serving ${File(args.getOrElse(0) { "." }).absolutePath} at ${server.baseUrl}")
            Thread.currentThread().join()
        }
    }
}
