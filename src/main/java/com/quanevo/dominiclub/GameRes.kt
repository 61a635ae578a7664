package com.quanevo.dominiclub

// The names in the club config's bonuses and in resources: bonus type -> resource -> currency -> amount
class GameRes {
    enum class TypeBonusServer { registrationBonus, inviteBonus }
    enum class ResType { COINS }
    enum class CurrencyType { FREE }
}
