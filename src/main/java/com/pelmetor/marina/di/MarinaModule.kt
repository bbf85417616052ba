package com.pelmetor.marina.di

import com.pelmetor.marina.busi.ComplianceHandler
import com.pelmetor.marina.busi.KeepAliveMonitor
import com.pelmetor.marina.busi.PassthroughClient
import com.pelmetor.marina.busi.SocketManager
import com.pelmetor.marina.busi.TunnelingService

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.WebSockets

import kotlinx.serialization.json.Json

import org.koin.dsl.module

/**
 * Everything is a single, so every Marina in the process shares one client, one set of sockets
 * and one compliance handler.
 */
internal val marinaModule = module {
    single { Json { ignoreUnknownKeys = true } }
    single { HttpClient(CIO) { install(WebSockets) } }
    single { SocketManager(get()) }
    single { TunnelingService(get(), get()) }
    single { ComplianceHandler() }
    single { PassthroughClient(get(), get(), get()) }
    single { KeepAliveMonitor(get()) }
}
