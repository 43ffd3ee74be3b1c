/*
 * Holds two hundred compile-time strings, each made of "D=c" followed by the number in the
 * constant's name, covering every number from 1 through 200 with no gaps. There are no methods and
 * no state. Callers pick a value by naming the constant that matches the number they need, because
 * nothing maps a number to its string.
 */
package net.brisavik.android.analytics.vo

/**
 * A Kotlin object, so each value is reached as QueryParameter.CN with no instance to create.
 * Because every member is a const val, its string is copied into the calling code at compile time,
 * so a change made here reaches callers only after they are rebuilt.
 */
object QueryParameter {

    /**
     * Numbering starts at 1, so there is no C0. The suffix is a plain decimal with no zero
     * padding, so C1 holds the four-character string "D=c1".
     */
    const val C1 = "D=c1"

    const val C2 = "D=c2"

    const val C3 = "D=c3"

    const val C4 = "D=c4"

    const val C5 = "D=c5"

    const val C6 = "D=c6"

    const val C7 = "D=c7"

    const val C8 = "D=c8"

    const val C9 = "D=c9"

    /**
     * Two-digit suffixes start here, and the strings grow to five characters. Since there is no
     * padding, "D=c1" is a prefix of "D=c10" through "D=c19", so any code that compares these
     * values by prefix rather than by whole-string equality would mix them up.
     */
    const val C10 = "D=c10"

    const val C11 = "D=c11"

    const val C12 = "D=c12"

    const val C13 = "D=c13"

    const val C14 = "D=c14"

    const val C15 = "D=c15"

    const val C16 = "D=c16"

    const val C17 = "D=c17"

    const val C18 = "D=c18"

    const val C19 = "D=c19"

    const val C20 = "D=c20"

    const val C21 = "D=c21"

    const val C22 = "D=c22"

    const val C23 = "D=c23"

    const val C24 = "D=c24"

    const val C25 = "D=c25"

    const val C26 = "D=c26"

    const val C27 = "D=c27"

    const val C28 = "D=c28"

    const val C29 = "D=c29"

    const val C30 = "D=c30"

    const val C31 = "D=c31"

    const val C32 = "D=c32"

    const val C33 = "D=c33"

    const val C34 = "D=c34"

    const val C35 = "D=c35"

    const val C36 = "D=c36"

    const val C37 = "D=c37"

    const val C38 = "D=c38"

    const val C39 = "D=c39"

    const val C40 = "D=c40"

    const val C41 = "D=c41"

    const val C42 = "D=c42"

    const val C43 = "D=c43"

    const val C44 = "D=c44"

    const val C45 = "D=c45"

    const val C46 = "D=c46"

    const val C47 = "D=c47"

    const val C48 = "D=c48"

    const val C49 = "D=c49"

    const val C50 = "D=c50"

    const val C51 = "D=c51"

    const val C52 = "D=c52"

    const val C53 = "D=c53"

    const val C54 = "D=c54"

    const val C55 = "D=c55"

    const val C56 = "D=c56"

    const val C57 = "D=c57"

    const val C58 = "D=c58"

    const val C59 = "D=c59"

    const val C60 = "D=c60"

    const val C61 = "D=c61"

    const val C62 = "D=c62"

    const val C63 = "D=c63"

    const val C64 = "D=c64"

    const val C65 = "D=c65"

    const val C66 = "D=c66"

    const val C67 = "D=c67"

    const val C68 = "D=c68"

    const val C69 = "D=c69"

    const val C70 = "D=c70"

    const val C71 = "D=c71"

    const val C72 = "D=c72"

    const val C73 = "D=c73"

    const val C74 = "D=c74"

    const val C75 = "D=c75"

    const val C76 = "D=c76"

    const val C77 = "D=c77"

    const val C78 = "D=c78"

    const val C79 = "D=c79"

    const val C80 = "D=c80"

    const val C81 = "D=c81"

    const val C82 = "D=c82"

    const val C83 = "D=c83"

    const val C84 = "D=c84"

    const val C85 = "D=c85"

    const val C86 = "D=c86"

    const val C87 = "D=c87"

    const val C88 = "D=c88"

    const val C89 = "D=c89"

    const val C90 = "D=c90"

    const val C91 = "D=c91"

    const val C92 = "D=c92"

    const val C93 = "D=c93"

    const val C94 = "D=c94"

    const val C95 = "D=c95"

    const val C96 = "D=c96"

    const val C97 = "D=c97"

    const val C98 = "D=c98"

    const val C99 = "D=c99"

    /**
     * Three-digit suffixes start here and run to the end, giving six-character strings such as
     * "D=c100". The naming pattern stays the same, so C100 still holds the string ending in 100.
     */
    const val C100 = "D=c100"

    const val C101 = "D=c101"

    const val C102 = "D=c102"

    const val C103 = "D=c103"

    const val C104 = "D=c104"

    const val C105 = "D=c105"

    const val C106 = "D=c106"

    const val C107 = "D=c107"

    const val C108 = "D=c108"

    const val C109 = "D=c109"

    const val C110 = "D=c110"

    const val C111 = "D=c111"

    const val C112 = "D=c112"

    const val C113 = "D=c113"

    const val C114 = "D=c114"

    const val C115 = "D=c115"

    const val C116 = "D=c116"

    const val C117 = "D=c117"

    const val C118 = "D=c118"

    const val C119 = "D=c119"

    const val C120 = "D=c120"

    const val C121 = "D=c121"

    const val C122 = "D=c122"

    const val C123 = "D=c123"

    const val C124 = "D=c124"

    const val C125 = "D=c125"

    const val C126 = "D=c126"

    const val C127 = "D=c127"

    const val C128 = "D=c128"

    const val C129 = "D=c129"

    const val C130 = "D=c130"

    const val C131 = "D=c131"

    const val C132 = "D=c132"

    const val C133 = "D=c133"

    const val C134 = "D=c134"

    const val C135 = "D=c135"

    const val C136 = "D=c136"

    const val C137 = "D=c137"

    const val C138 = "D=c138"

    const val C139 = "D=c139"

    const val C140 = "D=c140"

    const val C141 = "D=c141"

    const val C142 = "D=c142"

    const val C143 = "D=c143"

    const val C144 = "D=c144"

    const val C145 = "D=c145"

    const val C146 = "D=c146"

    const val C147 = "D=c147"

    const val C148 = "D=c148"

    const val C149 = "D=c149"

    const val C150 = "D=c150"

    const val C151 = "D=c151"

    const val C152 = "D=c152"

    const val C153 = "D=c153"

    const val C154 = "D=c154"

    const val C155 = "D=c155"

    const val C156 = "D=c156"

    const val C157 = "D=c157"

    const val C158 = "D=c158"

    const val C159 = "D=c159"

    const val C160 = "D=c160"

    const val C161 = "D=c161"

    const val C162 = "D=c162"

    const val C163 = "D=c163"

    const val C164 = "D=c164"

    const val C165 = "D=c165"

    const val C166 = "D=c166"

    const val C167 = "D=c167"

    const val C168 = "D=c168"

    const val C169 = "D=c169"

    const val C170 = "D=c170"

    const val C171 = "D=c171"

    const val C172 = "D=c172"

    const val C173 = "D=c173"

    const val C174 = "D=c174"

    const val C175 = "D=c175"

    const val C176 = "D=c176"

    const val C177 = "D=c177"

    const val C178 = "D=c178"

    const val C179 = "D=c179"

    const val C180 = "D=c180"

    const val C181 = "D=c181"

    const val C182 = "D=c182"

    const val C183 = "D=c183"

    const val C184 = "D=c184"

    const val C185 = "D=c185"

    const val C186 = "D=c186"

    const val C187 = "D=c187"

    const val C188 = "D=c188"

    const val C189 = "D=c189"

    const val C190 = "D=c190"

    const val C191 = "D=c191"

    const val C192 = "D=c192"

    const val C193 = "D=c193"

    const val C194 = "D=c194"

    const val C195 = "D=c195"

    const val C196 = "D=c196"

    const val C197 = "D=c197"

    const val C198 = "D=c198"

    const val C199 = "D=c199"

    /**
     * C200 is the highest constant, and no number above 200 has an entry. A new entry must keep
     * the name and the suffix in step by hand, since nothing checks that CN really holds "D=c"
     * followed by N.
     */
    const val C200 = "D=c200"
}
