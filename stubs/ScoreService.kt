/*
 * Stand-in for the score sheet web service that SmartApiService calls, which can't be had here.
 * An HTTP server on 127.0.0.1 that serves, under SMART_URL's path, the six endpoints the app calls.
 * Each answer is computed from a data file (data.json beside this file shows its layout), read on
 * every request; when the file can't be read the answer is HTTP 500. As the service does, each body
 * is an XML document whose root element "string" holds a JSON array as text.
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

object ScoreService {
    private const val PATH = "/ScoreSheetWebService.asmx/"

    class Tour(val id: String, val name: String)

    class Live(val tour: String, val event: String, val court: String, val team1: String, val team2: String,
               val duration: String, val server: String?, val sets: List<List<String?>>)

    class Finished(val tour: String, val date: String, val event: String, val round: String, val match: String,
                   val team1: String, val team2: String, val score: String)

    class Data(val tournaments: List<Tour>, val live: List<Live>, val finished: List<Finished>)

    /** The data file that each request reads. */
    var data = File("stubs/data.json")

    /** The service's base URL; the server starts on first use. */
    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext(PATH) { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }.associate {
                it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            val (status, body) = try {
                val rows = answer(exchange.requestURI.path.removePrefix(PATH), query,
                    Gson().fromJson(data.readText(), Data::class.java))
                if (rows == null) 404 to "" else 200 to xml(Gson().toJson(rows))
            } catch (e: Exception) {
                500 to e.toString()
            }
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/xml; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}$PATH"
    }

    private fun xml(text: String) = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
        "<string xmlns=\"http://tempuri.org/\">" +
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>"

    private fun answer(endpoint: String, query: Map<String, String>, data: Data): List<Map<String, String?>>? {
        fun name(id: String) = data.tournaments.first { it.id == id }.name
        return when (endpoint) {
            "BindTournaments" -> data.tournaments.map { mapOf("TOUR_ID" to it.id, "TOURNAMENT_NAME" to it.name) }
            "GetLiveScore" -> data.live.filter { it.tour == query["TourID"] }.map { match ->
                mapOf("Tournament" to name(match.tour), "Court" to match.court, "Team1" to match.team1,
                    "Team2" to match.team2, "Duration" to match.duration, "Event" to match.event,
                    "SERVER" to match.server) +
                    (1..3).flatMap { set ->
                        (1..2).map { team -> "Set${set}Score$team" to match.sets.getOrNull(set - 1)?.getOrNull(team - 1) }
                    }
            }
            "BindYear" -> data.finished.map { it.date.substringBefore("-") }.distinct().map { mapOf("YEAR" to it) }
            "BindTournamentsWithYear" -> data.finished.filter { it.date.startsWith(query["Year"] + "-") }
                .map { it.tour }.distinct().map { mapOf("TOUR_ID" to it, "TOUR_NAME" to name(it)) }
            "BindDatesWithTournament" -> data.finished.filter { it.tour == query["Tournament"] }
                .map { it.date }.distinct().map { mapOf("DATE" to it + "T00:00:00") }
            "BindResultsWithFilter" -> data.finished.filter { it.tour == query["TournamentID"] && it.date == query["Date"] }
                .map {
                    mapOf("TOUR_NAME" to name(it.tour), "ROUND" to it.round, "TEAM1" to it.team1, "TEAM2" to it.team2,
                        "MATCHNO" to it.match, "EVENT" to it.event, "FINAL_SCORE" to it.score)
                }
            else -> null
        }
    }
}
